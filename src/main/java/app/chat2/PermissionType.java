/*
 * Order matters: the ordinal also indexes the array that PermissionHelper.buildPermissionRequests
 * returns.
 */
package app.chat2;

/**
 * Permissions the chat asks for; the ordinal is the request code.
 */
public enum PermissionType {
    CAMERA, LOCATION, WRITE_EXTERNAL_STORAGE
}
