/*
 * Receives the gender, marital status and age chosen as strings, plus the terms acceptance and a
 * read request.
 */
package com.orange.meditel.mediteletmoi.carrefour.callbacks;

public interface FormSelectionListener {
    void onGenderSelected(String gender);

    void onMaritalStatusSelected(String maritalStatus);

    void onAgeSelected(String age);

    void onCguAccepted(boolean isAccepted);

    void onCguReadingRequested();
}
