package com.orange.meditel.dialogs;

/** Told when a ChoiceDialog is confirmed, with the confirm button's label. */
public interface ChoiceListener extends ChoiceCallback {
}
