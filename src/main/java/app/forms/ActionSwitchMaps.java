/*
 * Builds lookup tables that turn PressAction and DismissMode ordinals into dense case numbers
 * starting at 1, so a switch can branch on the table entry instead of on the ordinal.
 */
package app.forms;

import input.PressAction;

public abstract class ActionSwitchMaps {
    public static final int[] $SwitchMap$input$PressAction;
    public static final int[] $SwitchMap$app$forms$DismissMode;

    static {
        int[] iArr = new int[PressAction.values().length];
        // Each write is guarded by NoSuchFieldError. If a constant is absent from the enum at run
        // time, its slot stays 0, which matches no case, and class loading still succeeds.
        try {
            iArr[PressAction.PRESS.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[PressAction.RELEASE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$input$PressAction = iArr;
        int[] iArr2 = new int[DismissMode.values().length];
        try {
            iArr2[DismissMode.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr2[DismissMode.DISMISS.ordinal()] = 2;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr2[DismissMode.FIRST.ordinal()] = 3;
        } catch (NoSuchFieldError unused5) {
        }
        $SwitchMap$app$forms$DismissMode = iArr2;
    }
}
