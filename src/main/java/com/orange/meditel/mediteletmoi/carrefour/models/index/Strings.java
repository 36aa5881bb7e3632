/*
 * Holds the index package's display texts, one per JSON key, laid out for Gson, which writes each
 * field reflectively, and for Java serialization. Gson skips a JSON key that matches no field and
 * leaves a field null when its key is absent. The getters and setters are the only way in or out,
 * and neither inspects its value. No serialVersionUID is declared, so adding, removing or retyping
 * a field changes the computed one, and copies serialized before the change can no longer be read
 * back.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.index;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A flat set of display texts, one String per key. Every getter returns null until its setter has
 * been called, so callers must handle a missing text. The key under @SerializedName is the snake_case form of
 * each field name, for example "scan_error_facture_btn" for scanErrorFactureBtn. A rename must
 * therefore leave the key untouched, or the key must be changed in step with it. The class is
 * Serializable and holds only Strings, so adding fields of other types requires them to be
 * serializable too.
 */
public class Strings implements Serializable {

    /**
     * Keys must stay unique within this class, because Gson rejects a class in which two fields
     * declare the same JSON name.
     */
    @SerializedName("carousel_show_all")
    private String carouselShowAll;
    /**
     * Here the key equals the field name. Naming it still keeps the key fixed even if the Gson
     * instance applies a field naming policy.
     */
    @SerializedName("currency")
    private String currency;
    @SerializedName("empty_history_msg")
    private String emptyHistoryMsg;
    /**
     * Field order has no effect on Gson or on the keys. The fields are kept in alphabetical order
     * of their names, the form ones included.
     */
    @SerializedName("form_age_range_title")
    private String formAgeRangeTitle;
    @SerializedName("form_cgu_title")
    private String formCguTitle;
    @SerializedName("form_family_situation_title")
    private String formFamilySituationTitle;
    @SerializedName("form_gender_title")
    private String formGenderTitle;
    @SerializedName("form_send_btn")
    private String formSendBtn;
    /**
     * history_page_title and page_title are separate keys, so a JSON object that fills one leaves
     * the other null.
     */
    @SerializedName("history_page_title")
    private String historyPageTitle;
    @SerializedName("history_show_all")
    private String historyShowAll;
    @SerializedName("history_store")
    private String historyStore;
    @SerializedName("history_title")
    private String historyTitle;
    /**
     * The same page_title key also feeds pageTitle in the qr_scan and degraded_ticket Strings, and
     * each class reads it only into its own field.
     */
    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("permission_accept")
    private String permissionAccept;
    @SerializedName("permission_decline")
    private String permissionDecline;
    @SerializedName("permission_description")
    private String permissionDescription;
    @SerializedName("permission_title")
    private String permissionTitle;
    @SerializedName("scan_error_camera_btn")
    private String scanErrorCameraBtn;
    @SerializedName("scan_error_description")
    private String scanErrorDescription;
    @SerializedName("scan_error_facture_btn")
    private String scanErrorFactureBtn;
    @SerializedName("scan_error_title")
    private String scanErrorTitle;
    @SerializedName("scan_from_gallery")
    private String scanFromGallery;
    /**
     * This key differs from scan_from_gallery only by the _btn suffix. Each capital in a field
     * name becomes an underscore plus its lowercase letter, so FromGalleryBtn gives
     * from_gallery_btn.
     */
    @SerializedName("scan_from_gallery_btn")
    private String scanFromGalleryBtn;
    @SerializedName("scan_or_word")
    private String scanOrWord;
    @SerializedName("tuto_end_btn")
    private String tutoEndBtn;
    @SerializedName("tuto_skip_btn")
    private String tutoSkipBtn;

    /**
     * @return The carouselShowAll
     */
    public String getCarouselShowAll() {
        return carouselShowAll;
    }

    /**
     * Stores the reference as given with no null or empty check. Passing null makes the getter
     * return null again, and an empty String stays empty.
     */
    public void setCarouselShowAll(String carouselShowAll) {
        this.carouselShowAll = carouselShowAll;
    }

    /**
     * @return The currency
     */
    public String getCurrency() {
        // Returns the stored reference itself. String is immutable, so no caller can change the
        // text held here through it.
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @return The emptyHistoryMsg
     */
    public String getEmptyHistoryMsg() {
        // A null result cannot tell a missing key from an explicit JSON null or a field never set,
        // because all three leave the field null.
        return emptyHistoryMsg;
    }

    public void setEmptyHistoryMsg(String emptyHistoryMsg) {
        this.emptyHistoryMsg = emptyHistoryMsg;
    }

    /**
     * @return The formAgeRangeTitle
     */
    public String getFormAgeRangeTitle() {
        // A JSON number or boolean under any key here is read as its text. A JSON object or array
        // makes Gson throw a JsonSyntaxException.
        return formAgeRangeTitle;
    }

    public void setFormAgeRangeTitle(String formAgeRangeTitle) {
        this.formAgeRangeTitle = formAgeRangeTitle;
    }

    /**
     * @return The formCguTitle
     */
    public String getFormCguTitle() {
        return formCguTitle;
    }

    public void setFormCguTitle(String formCguTitle) {
        this.formCguTitle = formCguTitle;
    }

    /**
     * @return The formFamilySituationTitle
     */
    public String getFormFamilySituationTitle() {
        return formFamilySituationTitle;
    }

    public void setFormFamilySituationTitle(String formFamilySituationTitle) {
        this.formFamilySituationTitle = formFamilySituationTitle;
    }

    /**
     * @return The formGenderTitle
     */
    public String getFormGenderTitle() {
        return formGenderTitle;
    }

    public void setFormGenderTitle(String formGenderTitle) {
        this.formGenderTitle = formGenderTitle;
    }

    /**
     * @return The formSendBtn
     */
    public String getFormSendBtn() {
        return formSendBtn;
    }

    public void setFormSendBtn(String formSendBtn) {
        this.formSendBtn = formSendBtn;
    }

    /**
     * @return The historyPageTitle
     */
    public String getHistoryPageTitle() {
        return historyPageTitle;
    }

    public void setHistoryPageTitle(String historyPageTitle) {
        this.historyPageTitle = historyPageTitle;
    }

    /**
     * @return The historyShowAll
     */
    public String getHistoryShowAll() {
        // Reads history_show_all, which is distinct from carousel_show_all. Both are stored
        // separately even if the JSON gives them the same text.
        return historyShowAll;
    }

    public void setHistoryShowAll(String historyShowAll) {
        this.historyShowAll = historyShowAll;
    }

    /**
     * @return The historyStore
     */
    public String getHistoryStore() {
        return historyStore;
    }

    public void setHistoryStore(String historyStore) {
        this.historyStore = historyStore;
    }

    /**
     * @return The historyTitle
     */
    public String getHistoryTitle() {
        return historyTitle;
    }

    public void setHistoryTitle(String historyTitle) {
        this.historyTitle = historyTitle;
    }

    /**
     * @return The pageTitle
     */
    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * @return The permissionAccept
     */
    public String getPermissionAccept() {
        return permissionAccept;
    }

    /**
     * permissionAccept and permissionDecline are set independently, and nothing here requires both
     * to be present together.
     */
    public void setPermissionAccept(String permissionAccept) {
        this.permissionAccept = permissionAccept;
    }

    /**
     * @return The permissionDecline
     */
    public String getPermissionDecline() {
        return permissionDecline;
    }

    public void setPermissionDecline(String permissionDecline) {
        this.permissionDecline = permissionDecline;
    }

    /**
     * @return The permissionDescription
     */
    public String getPermissionDescription() {
        return permissionDescription;
    }

    public void setPermissionDescription(String permissionDescription) {
        this.permissionDescription = permissionDescription;
    }

    /**
     * @return The permissionTitle
     */
    public String getPermissionTitle() {
        return permissionTitle;
    }

    public void setPermissionTitle(String permissionTitle) {
        this.permissionTitle = permissionTitle;
    }

    /**
     * @return The scanErrorCameraBtn
     */
    public String getScanErrorCameraBtn() {
        return scanErrorCameraBtn;
    }

    /**
     * Like every setter here, this replaces the previous text outright and keeps no old value.
     */
    public void setScanErrorCameraBtn(String scanErrorCameraBtn) {
        this.scanErrorCameraBtn = scanErrorCameraBtn;
    }

    /**
     * @return The scanErrorDescription
     */
    public String getScanErrorDescription() {
        return scanErrorDescription;
    }

    public void setScanErrorDescription(String scanErrorDescription) {
        this.scanErrorDescription = scanErrorDescription;
    }

    /**
     * @return The scanErrorFactureBtn
     */
    public String getScanErrorFactureBtn() {
        return scanErrorFactureBtn;
    }

    public void setScanErrorFactureBtn(String scanErrorFactureBtn) {
        this.scanErrorFactureBtn = scanErrorFactureBtn;
    }

    /**
     * @return The scanErrorTitle
     */
    public String getScanErrorTitle() {
        return scanErrorTitle;
    }

    public void setScanErrorTitle(String scanErrorTitle) {
        this.scanErrorTitle = scanErrorTitle;
    }

    /**
     * @return The scanFromGallery
     */
    public String getScanFromGallery() {
        // Returns the text of scan_from_gallery, not scan_from_gallery_btn. The two getters differ
        // only by the Btn suffix.
        return scanFromGallery;
    }

    public void setScanFromGallery(String scanFromGallery) {
        this.scanFromGallery = scanFromGallery;
    }

    /**
     * @return The scanFromGalleryBtn
     */
    public String getScanFromGalleryBtn() {
        return scanFromGalleryBtn;
    }

    public void setScanFromGalleryBtn(String scanFromGalleryBtn) {
        this.scanFromGalleryBtn = scanFromGalleryBtn;
    }

    /**
     * @return The scanOrWord
     */
    public String getScanOrWord() {
        return scanOrWord;
    }

    public void setScanOrWord(String scanOrWord) {
        this.scanOrWord = scanOrWord;
    }

    /**
     * @return The tutoEndBtn
     */
    public String getTutoEndBtn() {
        return tutoEndBtn;
    }

    public void setTutoEndBtn(String tutoEndBtn) {
        this.tutoEndBtn = tutoEndBtn;
    }

    /**
     * @return The tutoSkipBtn
     */
    public String getTutoSkipBtn() {
        return tutoSkipBtn;
    }

    public void setTutoSkipBtn(String tutoSkipBtn) {
        this.tutoSkipBtn = tutoSkipBtn;
    }

}
