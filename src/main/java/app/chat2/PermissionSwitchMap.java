/*
 * Same table as PermissionCodeMap: ordinals of CAMERA, LOCATION and WRITE_EXTERNAL_STORAGE map to
 * 1, 2 and 3, and any other constant maps to 0. Each entry is guarded by its own NoSuchFieldError
 * catch, so a missing constant skips only that entry.
 */
package app.chat2;

public abstract class PermissionSwitchMap {
    public static final int[] $SwitchMap$app$chat2$PermissionType = new int[PermissionType.values().length];

    static {
        try {
            $SwitchMap$app$chat2$PermissionType[PermissionType.CAMERA.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$chat2$PermissionType[PermissionType.LOCATION.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$chat2$PermissionType[PermissionType.WRITE_EXTERNAL_STORAGE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
