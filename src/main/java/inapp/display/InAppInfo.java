/*
 * Declares two accessors: a display type of type o_2 and data of type f_2.
 */
package inapp.display;

import hc.o_2;

import td.f_2;

public interface InAppInfo {
    o_2 getDisplayType();

    f_2 getData();
}
