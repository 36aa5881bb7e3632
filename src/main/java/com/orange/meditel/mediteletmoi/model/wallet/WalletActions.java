/*
 * Describes one wallet action entry (description, icon, action type, link and two integer flags)
 * and builds lists of them from a JSON array string. The Gson annotations map each field to its
 * JSON key, while the static parse reads the same keys by hand with org.json, so the two paths
 * agree only while those names stay in step.
 */
package com.orange.meditel.mediteletmoi.model.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WalletActions {

    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("action_type")
    private String actionType;
    @Expose
    @SerializedName("externe_in_app")
    private Integer externeInApp;
    @Expose
    @SerializedName("enabled")
    private Integer enabled;
    @Expose
    @SerializedName("action_link")
    private String actionLink;

    /**
     *
     * @return
     * The description
     */
    public String getDescription() {
        return description;
    }

    /**
     *
     * @param description
     * The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     *
     * @return
     * The icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     *
     * @param icon
     * The icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     *
     * @return
     * The actionType
     */
    public String getActionType() {
        return actionType;
    }

    /**
     *
     * @param actionType
     * The action_type
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     *
     * @return
     * The externeInApp
     */
    public Integer getExterneInApp() {
        return externeInApp;
    }

    /**
     *
     * @param externeInApp
     * The externe_in_app
     */
    public void setExterneInApp(Integer externeInApp) {
        this.externeInApp = externeInApp;
    }

    /**
     *
     * @return
     * The enabled
     */
    public Integer getEnabled() {
        return enabled;
    }

    /**
     *
     * @param enabled
     * The enabled
     */
    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    /**
     *
     * @return
     * The actionLink
     */
    public String getActionLink() {
        return actionLink;
    }

    /**
     *
     * @param actionLink
     * The action_link
     */
    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }


    /**
     * Returns a new list, never null. Invalid or empty input, or JSON that is not an array, gives
     * an empty list because the JSONException is caught. Each element must be an object: if
     * getJSONObject fails at index i, the entries before i are kept and the rest are dropped,
     * since the catch sits outside the loop.
     */
    public static List<WalletActions> parse(String json) {
        List<WalletActions> arrList = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(json);
            for (int i=0; i<jsonArray.length(); i++) {
                // Missing keys fall back to the opt defaults: 0 for the integer flags and an empty
                // string for text. For example, {"action_type":"x","enabled":1} gives enabled 1,
                // externeInApp 0 and an empty link and description.
                WalletActions wh = new WalletActions();
                wh.setActionType(jsonArray.getJSONObject(i).optString("action_type"));
                wh.setEnabled(jsonArray.getJSONObject(i).optInt("enabled"));
                wh.setExterneInApp(jsonArray.getJSONObject(i).optInt("externe_in_app"));
                wh.setActionLink(jsonArray.getJSONObject(i).optString("action_link"));
                wh.setIcon(jsonArray.getJSONObject(i).optString("icon"));
                wh.setDescription(jsonArray.getJSONObject(i).optString("description"));

                arrList.add(wh);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrList;
    }

}
