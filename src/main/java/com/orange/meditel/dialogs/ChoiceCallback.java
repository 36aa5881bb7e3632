/*
 * A single callback, onCall, which ChoiceDialog invokes with the yes button's label when that
 * button is pressed.
 */
package com.orange.meditel.dialogs;

/** Told which button of a ChoiceDialog was confirmed: its label. */
public interface ChoiceCallback {
    void onCall(Object pResp);
}
