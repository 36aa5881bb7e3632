/*
 * Holds one phone contact as a picture, a display name and a number, plus a selection flag. It has
 * plain fields with getters and setters and does no validation or copying.
 */
package com.orange.meditel.mediteletmoi.model.wallet;

import android.graphics.drawable.Drawable;

public class Contact {

    private Drawable ContactImage;
    private String ContactName;
    private String ContactNumber;
    /**
     * Starts false, so a new contact is unselected until setSelected(true) is called.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Drawable getContactImage() {
        return ContactImage;
    }

    public void setContactImage(Drawable contactImage) {
        ContactImage = contactImage;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }
}
