/*
 * Holds the app's custom permission name for cloud-to-device messaging.
 */
package com.orange.meditel.mediteletmoi;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.orange.meditel.mediteletmoi.permission.C2D_MESSAGE";
  }
}
