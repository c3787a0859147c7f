/*
 * Defines an abstract base whose subclasses supply their content as a string.
 */
package app.picker.content;

public abstract class ContentView {
    public abstract String showContent();
}
