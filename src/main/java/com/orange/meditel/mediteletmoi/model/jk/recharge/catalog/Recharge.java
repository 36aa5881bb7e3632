/*
 * A Serializable catalogue recharge filled by Gson: node id, name, description, type and the
 * amounts it offers. getHtmlReadyDescription turns the description's markup into styled text, and
 * toString gives a one-line dump of every field except the description.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.catalog;

import android.text.Html;
import android.text.Spanned;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One recharge of the catalogue and the amounts it offers.
 */
public class Recharge implements Serializable {

    /**
     * Boxed, so a missing node_id reads as null.
     */
    @SerializedName("node_id")
    private Integer nodeId;
    @Expose
    private String name;
    @Expose
    private String description;
    @SerializedName("recharge_type")
    private String rechargeType;
    @SerializedName("list_amounts")
    private List<Amount> listAmounts;

    /**
     * The description as styled text, its colour spans as the app's orange (as Amount does).
     */
    public Spanned getHtmlReadyDescription() {
        // A null description gives empty text. The replacements run in order: each colour span
        // opens a font tag, every closing span becomes a closing font tag, and each "</br>"
        // becomes "<br>". For example, "<span class='color'>5</span> DH</br>" becomes "<font
        // color=...>5</font> DH<br>".
        String html = description == null ? "" : description.replace("<span class='color'>", "<font color=\"#f16e00\">").replace("</span>", "</font>").replace("</br>", "<br>");
        return Html.fromHtml(html);
    }

    @Override
    public String toString() {
        return "Recharge{nodeId=" + nodeId + ", name='" + name + "', rechargeType='" + rechargeType + "', listAmounts=" + listAmounts + "}";
    }

    public Integer getNodeId() {
        return nodeId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public List<Amount> getListAmounts() {
        return listAmounts;
    }
}
