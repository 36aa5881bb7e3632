/*
 * Builds a log message about one EmbeddedView, choosing the text by kind. Kind 0 is stopped
 * collecting display requests, 1 is failed to collect them, 2 is the quoted embeddedId, 3 is
 * attached, 4 is detached, 5 is content displayed, and any other value is placeholder displayed.
 * Every kind except 2 appends EmbeddedView.describe(owner), and kind 2 reads embeddedId directly.
 * The text is built on each invoke call, not at construction.
 */
package ui.embedded;

import kotlin.jvm.functions.Function0;

import lambdas.Lambda;

public final class EmbeddedLogMessage
extends Lambda
implements Function0 {
    public final EmbeddedView owner;
    /**
     * Selects which message invoke builds; the constructor does not check its range.
     */
    public final int kind;

    public EmbeddedLogMessage(EmbeddedView view, int n) {
        super(0);
        this.kind = n;
        this.owner = view;
    }

    public final Object invoke() {
        StringBuilder stringBuilder;
        int n = this.kind;
        switch (n) {
            // Default comes first in the source but runs only for values with no case, such as 6
            // or -1.
            default: {
                stringBuilder = new StringBuilder();
                String string2 = "onUpdate: displayed placeholder ";
                stringBuilder.append(string2);
                string2 = EmbeddedView.describe(this.owner);
                stringBuilder.append(string2);
                return stringBuilder.toString();
            }
            case 5: {
                stringBuilder = new StringBuilder();
                String string3 = "onUpdate: displayed content ";
                stringBuilder.append(string3);
                string3 = EmbeddedView.describe(this.owner);
                stringBuilder.append(string3);
                return stringBuilder.toString();
            }
            case 4: {
                stringBuilder = new StringBuilder();
                String string4 = "onDetachedFromWindow ";
                stringBuilder.append(string4);
                string4 = EmbeddedView.describe(this.owner);
                stringBuilder.append(string4);
                return stringBuilder.toString();
            }
            case 3: {
                stringBuilder = new StringBuilder();
                String string5 = "onAttachedToWindow ";
                stringBuilder.append(string5);
                string5 = EmbeddedView.describe(this.owner);
                stringBuilder.append(string5);
                return stringBuilder.toString();
            }
            case 2: {
                stringBuilder = new StringBuilder();
                // Example: embeddedId abc gives "(embeddedId: 'abc')" with no view description.
                String string6 = "(embeddedId: '";
                stringBuilder.append(string6);
                EmbeddedView view = this.owner;
                string6 = view.embeddedId;
                stringBuilder.append(string6);
                String string7 = "')";
                stringBuilder.append(string7);
                return stringBuilder.toString();
            }
            case 1: {
                stringBuilder = new StringBuilder();
                String string8 = "Failed to collect display requests for ";
                stringBuilder.append(string8);
                string8 = EmbeddedView.describe(this.owner);
                stringBuilder.append(string8);
                return stringBuilder.toString();
            }
            // Case 0 has no body, so it leaves the switch and builds the stopped-collecting
            // message below.
            case 0: 
        }
        stringBuilder = new StringBuilder();
        String string9 = "Stopped collecting display requests for ";
        stringBuilder.append(string9);
        string9 = EmbeddedView.describe(this.owner);
        stringBuilder.append(string9);
        return stringBuilder.toString();
    }
}
