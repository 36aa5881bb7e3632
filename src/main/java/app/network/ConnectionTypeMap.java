/*
 * Builds a lookup from NetworkType ordinals to the fixed case numbers 1 to 5, for use in a switch
 * over connection types.
 */
package app.network;

import network.NetworkType;

public abstract class ConnectionTypeMap {

  // Switch case number for each connection type, indexed by ordinal.
  public static final int[] SWITCH_MAP;

  static {
    int[] cases = new int[NetworkType.values().length];
    try {
      // Each assignment has its own catch, so a constant missing from the runtime enum leaves its
      // slot at 0 without blocking the rest.
      cases[NetworkType.WIFI.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[NetworkType.CELLULAR.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[NetworkType.ETHERNET.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[NetworkType.OTHER.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[NetworkType.NONE.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    SWITCH_MAP = cases;
  }
}
