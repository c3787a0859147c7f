/*
 * Callbacks for a Spring's activation, updates, rest and end-state changes.
 */
package ui.animation;

public interface SpringListener {

    void onSpringActivate(Spring spring);

    void onSpringUpdate(Spring spring);

    void onSpringAtRest(Spring spring);

    void onSpringEndStateChange(Spring spring);
}
