/*
 * An empty marker interface that declares no methods.
 */
package messagecenter.ui;

public interface Listener {
}
