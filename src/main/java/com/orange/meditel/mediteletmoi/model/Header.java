/*
 * Holds the header block of a backend reply: code, message, label, status and view title. parse
 * reads these from the header object of a JSON reply, and the Gson annotations map the same JSON
 * keys for Gson. The getters for message and status normalise their values, so callers never get a
 * null message and see status only as "true" or "false".
 */
package com.orange.meditel.mediteletmoi.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe qui represente le header dans la reponse de Backoffice
 */

public class Header {

    @SerializedName(value = "code")

    @Expose
    private String code;
    @SerializedName(value = "message")

    @Expose
    private String message;
    @SerializedName(value = "label_header")
    private String labelHeader;
    @SerializedName(value = "status")
    private String status;
    @SerializedName(value = "view_title")
    private String viewTile;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        if (message == null) {
            return "";
        } else {
            return message;
        }

    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLabelHeader() {
        return labelHeader;
    }

    public void setLabelHeader(String labelHeader) {
        this.labelHeader = labelHeader;
    }

    public String getStatus() {
        // The comparison is case-sensitive and null-safe: "success" gives "true", while "SUCCESS",
        // null or any other value gives "false".
        if ("success".equals(status)) {
            return "true";
        } else {
            return "false";
        }

    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getViewTile() {
        return viewTile;
    }

    public void setViewTile(String viewTile) {
        this.viewTile = viewTile;
    }

    /**
     * A reply without a header object throws inside, so the returned Header keeps every field
     * null; getMessage then gives an empty text and getStatus gives "false".
     */
    public static Header parse(String content) {
        JSONObject jsonObject;
        Header header = new Header();
        try {
            jsonObject = new JSONObject(content);
            jsonObject = jsonObject.getJSONObject("header");

            header.setCode(jsonObject.optString("code"));
            header.setMessage(jsonObject.optString("message"));
            header.setViewTile(jsonObject.optString("view_title"));
            header.setLabelHeader(jsonObject.optString("label_header"));
            // Falls back to "false" when status is absent; getStatus would also map that case to
            // "false".
            header.setStatus(jsonObject.optString("status", "false"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("PREDEV", "Header JSONException : " + e.getMessage());
        }
        return header;
    }
}
