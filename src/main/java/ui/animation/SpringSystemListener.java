/*
 * Callbacks for a SpringSystem becoming active and going idle.
 */
package ui.animation;

public interface SpringSystemListener {

    void onSystemActivate(SpringSystem springSystem);

    void onSystemIdle(SpringSystem springSystem);
}
