/*
 * A recharge catalog amount whose HTML description getHtmlReadyDescription converts into styled
 * text.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.catalog;

import android.text.Html;
import android.text.Spanned;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Amount implements Serializable {

    @Expose
    private Integer amount;
    @Expose
    private String desc;
    @Expose
    private String label;

    public Spanned getHtmlReadyDescription() {
        // Rewrites the description into tags that Html.fromHtml renders: a colour span opener
        // becomes an orange font tag, every closing span becomes a closing font and </br> becomes
        // <br>. A null or empty desc yields an empty Spanned. For example, <span
        // class='color'>10</span></br>DH turns into <font color="#f16e00">10</font><br>DH.
        String html = "";
        if (this.desc != null && this.desc.length() > 0) {
            html = this.desc.replace("<span class='color'>", "<font color=\"#f16e00\">").replace("</span>", "</font>").replace("</br>", "<br>");
        }
        return Html.fromHtml(html);
    }

    @Override
    public String toString() {
        return "ListAmount{amount=" + this.amount + ", desc='" + this.desc + "', label='" + this.label + "'}";
    }

    public Integer getAmount() {
        return this.amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
