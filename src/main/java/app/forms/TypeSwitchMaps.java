/*
 * Maps TypeButton ordinals to case numbers 1 to 5 for EMAIL, NUMBER, SMS, TEXT and TEXT_MULTILINE,
 * so a switch can branch on the input type.
 */
package app.forms;

import model.TypeButton;

public abstract class TypeSwitchMaps {
    public static final int[] $SwitchMap$model$TypeButton;

    static {
        int[] iArr = new int[TypeButton.values().length];
        // Each entry is guarded, so a constant absent at run time leaves its slot at 0 and reaches
        // a switch's default branch.
        try {
            iArr[TypeButton.EMAIL.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[TypeButton.NUMBER.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[TypeButton.SMS.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[TypeButton.TEXT.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr[TypeButton.TEXT_MULTILINE.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        $SwitchMap$model$TypeButton = iArr;
    }
}
