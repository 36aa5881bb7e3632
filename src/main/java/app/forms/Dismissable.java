/*
 * Extends MessageView with a dismiss operation that every implementer must supply.
 */
package app.forms;

public interface Dismissable extends MessageView {
    void dismiss();
}
