/*
 * Holds text values that a Gson response supplies under fixed snake_case keys, one String per key,
 * each reached through a plain getter and setter. toString lists every field with its value in
 * quotes. The class implements Serializable, so a whole instance can pass through Java
 * serialization. Subclasses such as passRecap.Strings inherit every field and key unchanged.
 */
package com.orange.meditel.mediteletmoi.model.jk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape; adding, removing or
 * renaming a field changes it, and previously serialized instances then fail to read back.
 */
public class BaseRecapStrings implements Serializable {
    @SerializedName("btn_confirm")
    private String btnConfirm;
    @SerializedName("cb_help_text_1")
    private String cbHelpText1;
    @SerializedName("cb_help_text_2")
    private String cbHelpText2;
    @Expose
    private String msisdn;
    /**
     * A key absent from the JSON leaves just its own field null; nothing here supplies defaults or
     * checks that all keys arrived.
     */
    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("payment_method_title")
    private String paymentMethodTitle;
    @SerializedName("recap_title")
    private String recapTitle;
    @SerializedName("sc_confirm")
    private String scConfirm;
    @SerializedName("sc_input_help_text")
    private String scInputHelpText;
    @SerializedName("sc_input_placeholder")
    private String scInputPlaceholder;
    @SerializedName("sc_msisdn")
    private String scMsisdn;
    @SerializedName("sc_page_title")
    private String scPageTitle;
    @SerializedName("sc_popup_cancel")
    private String scPopupCancel;
    @SerializedName("sc_popup_confirm")
    private String scPopupConfirm;
    @SerializedName("sc_popup_help")
    private String scPopupHelp;
    @SerializedName("sc_popup_title")
    private String scPopupTitle;
    @SerializedName("sc_qr_code_help_text")
    private String scQrCodeHelpText;

    /**
     * Fields appear in declaration order, so a new field shows up here only if it is added by
     * hand; each value sits in single quotes, and a null prints as 'null', e.g. msisdn='null'.
     */
    @Override
    public String toString() {
        return "BaseRecapStrings{" +
                "btnConfirm='" + btnConfirm + '\'' +
                ", cbHelpText1='" + cbHelpText1 + '\'' +
                ", cbHelpText2='" + cbHelpText2 + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", pageTitle='" + pageTitle + '\'' +
                ", paymentMethodTitle='" + paymentMethodTitle + '\'' +
                ", recapTitle='" + recapTitle + '\'' +
                ", scConfirm='" + scConfirm + '\'' +
                ", scInputHelpText='" + scInputHelpText + '\'' +
                ", scInputPlaceholder='" + scInputPlaceholder + '\'' +
                ", scMsisdn='" + scMsisdn + '\'' +
                ", scPageTitle='" + scPageTitle + '\'' +
                ", scPopupCancel='" + scPopupCancel + '\'' +
                ", scPopupConfirm='" + scPopupConfirm + '\'' +
                ", scPopupHelp='" + scPopupHelp + '\'' +
                ", scPopupTitle='" + scPopupTitle + '\'' +
                ", scQrCodeHelpText='" + scQrCodeHelpText + '\'' +
                '}';
    }

    public String getBtnConfirm() {
        return btnConfirm;
    }

    public void setBtnConfirm(String btnConfirm) {
        this.btnConfirm = btnConfirm;
    }

    public String getCbHelpText1() {
        return cbHelpText1;
    }

    public void setCbHelpText1(String cbHelpText1) {
        this.cbHelpText1 = cbHelpText1;
    }

    public String getCbHelpText2() {
        return cbHelpText2;
    }

    public void setCbHelpText2(String cbHelpText2) {
        this.cbHelpText2 = cbHelpText2;
    }

    /**
     * Returns the value as read from JSON or as last set; no formatting or validation applies.
     */
    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPaymentMethodTitle() {
        return paymentMethodTitle;
    }

    public void setPaymentMethodTitle(String paymentMethodTitle) {
        this.paymentMethodTitle = paymentMethodTitle;
    }

    public String getRecapTitle() {
        return recapTitle;
    }

    public void setRecapTitle(String recapTitle) {
        this.recapTitle = recapTitle;
    }

    public String getScConfirm() {
        return scConfirm;
    }

    public void setScConfirm(String scConfirm) {
        this.scConfirm = scConfirm;
    }

    public String getScInputHelpText() {
        return scInputHelpText;
    }

    public void setScInputHelpText(String scInputHelpText) {
        this.scInputHelpText = scInputHelpText;
    }

    public String getScInputPlaceholder() {
        return scInputPlaceholder;
    }

    public void setScInputPlaceholder(String scInputPlaceholder) {
        this.scInputPlaceholder = scInputPlaceholder;
    }

    public String getScMsisdn() {
        return scMsisdn;
    }

    public void setScMsisdn(String scMsisdn) {
        this.scMsisdn = scMsisdn;
    }

    public String getScPageTitle() {
        return scPageTitle;
    }

    public void setScPageTitle(String scPageTitle) {
        this.scPageTitle = scPageTitle;
    }

    public String getScPopupCancel() {
        return scPopupCancel;
    }

    public void setScPopupCancel(String scPopupCancel) {
        this.scPopupCancel = scPopupCancel;
    }

    public String getScPopupConfirm() {
        return scPopupConfirm;
    }

    public void setScPopupConfirm(String scPopupConfirm) {
        this.scPopupConfirm = scPopupConfirm;
    }

    public String getScPopupHelp() {
        return scPopupHelp;
    }

    public void setScPopupHelp(String scPopupHelp) {
        this.scPopupHelp = scPopupHelp;
    }

    public String getScPopupTitle() {
        return scPopupTitle;
    }

    public void setScPopupTitle(String scPopupTitle) {
        this.scPopupTitle = scPopupTitle;
    }

    public String getScQrCodeHelpText() {
        return scQrCodeHelpText;
    }

    public void setScQrCodeHelpText(String scQrCodeHelpText) {
        this.scQrCodeHelpText = scQrCodeHelpText;
    }
}
