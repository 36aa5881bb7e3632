/*
 * Declared in the order the steps happen: ask, explain, then ask again.
 */
package app.chat2;

/** Steps of a permission request: asked plainly, explanation shown, asked after it. */
public enum RationaleState {
    askWithoutExplanation, displayExplanation, askWithExplanation
}
