/*
 * Holds one data-sharing history entry (target number and name, date, human-readable volume,
 * optional status) and builds lists of them from a JSON array. Both parse overloads read the same
 * four keys with optString, so missing keys become empty strings. They differ only in setting the
 * status and in which exceptions they catch.
 */
package com.orange.meditel.mediteletmoi.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCellularDataHistoryModel {
    private String number;
    private String name;
    private String date;
    private String volume;
    /**
     * Boxed Boolean: null for items from the one-argument parse or from either constructor, and
     * set only by the two-argument parse.
     */
    private Boolean status;

    public ShareCellularDataHistoryModel() {

    }

    public ShareCellularDataHistoryModel(String number, String name, String date, String volume) {
        this.number = number;
        this.name = name;
        this.date = date;
        this.volume = volume;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Catches any Exception, including a null array or a non-object element failing the cast. It
     * logs the error under the tag "PREDEV" and returns the items parsed before the failure,
     * possibly none.
     */
    public static List<ShareCellularDataHistoryModel> parse(JSONArray jArray) {
        List<ShareCellularDataHistoryModel> list = new ArrayList<>();
        try {

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = (JSONObject) jArray.get(i);
                ShareCellularDataHistoryModel item = new ShareCellularDataHistoryModel();

                item.setNumber(json_data.optString("target_msisdn"));
                item.setDate(json_data.optString("date"));
                item.setName(json_data.optString("target_name"));
                item.setVolume(json_data.optString("shared_volume_human"));

                list.add(item);
            }
        } catch (Exception e) {
            Log.d("PREDEV", "ShareCellularDataHistoryModel Exception : " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Gives every item the same status from isAccepted. Only JSONException is caught here, so a
     * null array or a non-object element propagates to the caller; after a JSONException, the
     * items already parsed are returned.
     */
    public static List<ShareCellularDataHistoryModel> parse(JSONArray jArray, boolean isAccepted) {
        List<ShareCellularDataHistoryModel> list = new ArrayList<>();

        try {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = (JSONObject) jArray.get(i);
                ShareCellularDataHistoryModel item = new ShareCellularDataHistoryModel();

                item.setNumber(json_data.optString("target_msisdn"));
                item.setDate(json_data.optString("date"));
                item.setName(json_data.optString("target_name"));
                item.setVolume(json_data.optString("shared_volume_human"));
                item.setStatus(isAccepted);

                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("PREDEV", "ShareCellularDataHistoryModel JSONException : " + e.getMessage());
        }

        return list;
    }
}
