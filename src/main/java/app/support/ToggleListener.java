/*
 * Leaves setMode and setEnabled abstract; onToggle does nothing by default.
 */
package app.support;

public abstract class ToggleListener {

    public abstract void setMode(int mode);

    public abstract void setEnabled(boolean enabled);

    public void onToggle(boolean toggled) {
    }
}
