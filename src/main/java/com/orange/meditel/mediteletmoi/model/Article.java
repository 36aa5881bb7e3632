/*
 * Plain bean for one article's title, description, dates, image and link, with a second set of
 * title, description, image and link fields carrying an Ar/AR suffix, plus a link-type string. It
 * has no parsing or serialization of its own; callers fill it through the setters and read it
 * through the getters.
 */
package com.orange.meditel.mediteletmoi.model;

public class Article {

    private String mTitle;
    private String mDescription;
    /**
     * Dates are kept as raw strings; no format is checked or parsed here.
     */
    private String mDate;
    private String mImageURL;
    private String mURL;
    private String mUpdatedDate;
    private String titleAR;
    private String descriptionAr;
    private String mImageUrlAr;
    private String mUrlAr;
    /**
     * Raw link-type value, stored as given with no check against any fixed set of types.
     */
    private String mUrlType ;

    /**
     * Leaves every field null until the setters are called.
     */
    public Article() {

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

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmImageURL() {
        return mImageURL;
    }

    public void setmImageURL(String mImageURL) {
        this.mImageURL = mImageURL;
    }

    public String getmURL() {
        return mURL;
    }

    public void setmURL(String mURL) {
        this.mURL = mURL;
    }

    public String getmUpdatedDate() {
        return mUpdatedDate;
    }

    public void setmUpdatedDate(String mUpdatedDate) {
        this.mUpdatedDate = mUpdatedDate;
    }

    public String getTitleAR() {
        return titleAR;
    }

    public void setTitleAR(String titleAR) {
        this.titleAR = titleAR;
    }

    public String getDescriptionAr() {
        return descriptionAr;
    }

    public void setDescriptionAr(String descriptionAr) {
        this.descriptionAr = descriptionAr;
    }

    public String getmImageUrlAr() {
        return mImageUrlAr;
    }

    public void setmImageUrlAr(String mImageUrlAr) {
        this.mImageUrlAr = mImageUrlAr;
    }

    public String getmUrlAr() {
        return mUrlAr;
    }

    public void setmUrlAr(String mUrlAr) {
        this.mUrlAr = mUrlAr;
    }

    public String getmUrlType() {
        return mUrlType;
    }

    public void setmUrlType(String mUrlType) {
        this.mUrlType = mUrlType;
    }

    /**
     * Includes only the title, the link type and both links, so log output omits descriptions,
     * dates and image URLs.
     */
    @Override
    public String toString() {
        return "Article{" +
                "mTitle='" + mTitle + '\'' +
                ", mUrlType='" + mUrlType + '\'' +
                ", mURL='" + mURL + '\'' +
                ", mUrlAr='" + mUrlAr + '\'' +
                '}';
    }
}
