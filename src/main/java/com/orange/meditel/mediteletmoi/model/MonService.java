/*
 * Plain data holder for one service entry. It stores a numeric id and string fields for title,
 * description, image, action label, action type, action and externe_in_app. It is built empty with
 * the no-arg constructor and filled through setters, with no validation and no defaults other than
 * 0 and null. toString lists every field on one line, including externe_in_app.
 */
package com.orange.meditel.mediteletmoi.model;

public class MonService {
    private int mId;
    private String mTitle;
    private String mDescription;
    private String mImg;
    private String mActionLabel;
    private String mActionType;
    private String mAction;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmImg() {
        return mImg;
    }

    public void setmImg(String mImg) {
        this.mImg = mImg;
    }

    public String getmActionLabel() {
        return mActionLabel;
    }

    public void setmActionLabel(String mActionLabel) {
        this.mActionLabel = mActionLabel;
    }

    public String getmActionType() {
        return mActionType;
    }

    public void setmActionType(String mActionType) {
        this.mActionType = mActionType;
    }

    public String getmAction() {
        return mAction;
    }

    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

    /**
     * The externe_in_app property breaks the m-prefix naming used by the other fields, and its
     * accessors keep the field's name as it stands.
     */
    public String getExterne_in_app() {
        return this.externe_in_app;
    }

    public void setExterne_in_app(String externe_in_app) {
        this.externe_in_app = externe_in_app;
    }

    /**
     * Declared after its accessors but otherwise handled like the other fields: null until
     * setExterne_in_app is called.
     */
    private String externe_in_app;

    public MonService() {
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and mId is printed bare. A null field prints
        // as 'null' inside the quotes.
        return "MonService{" +
                "mId=" + mId +
                ", mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mImg='" + mImg + '\'' +
                ", mActionLabel='" + mActionLabel + '\'' +
                ", mActionType='" + mActionType + '\'' +
                ", mAction='" + mAction + '\'' +
                ", externe_in_app='" + this.externe_in_app + '\'' +
                '}';
    }
}
