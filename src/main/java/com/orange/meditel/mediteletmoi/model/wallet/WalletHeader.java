/*
 * Carries a response header's integer code and message, which parse fills from the "header" object
 * nested in a JSON response string.
 */
package com.orange.meditel.mediteletmoi.model.wallet;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletHeader {

    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     *
     * @return
     * The code
     */
    public Integer getCode() {
        return code;
    }

    /**
     *
     * @param code
     * The code
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Always returns an instance. If the string is not a JSON object or has no "header" object,
     * the exception is printed and logged under tag PREDEV, and both fields stay null. A header
     * that is present but lacks keys gives code 0 and an empty message from the opt defaults.
     */
    public static WalletHeader parse(String json) {

        WalletHeader wh = new WalletHeader();

        try {

            JSONObject jsonObj = new JSONObject(json);
            JSONObject header = jsonObj.getJSONObject("header");

            wh.setCode(header.optInt("code"));
            wh.setMessage(header.optString("message"));

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("PREDEV","Header JSONException : " + e.getMessage());
        }
        return wh;
    }

}
