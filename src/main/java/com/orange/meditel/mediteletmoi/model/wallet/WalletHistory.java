/*
 * Gson can fill an entry through the @Expose and @SerializedName keys, while parse builds entries
 * by hand with org.json from the same keys. parse walks the array in order, one entry per object,
 * and returns whatever list it has built, never null.
 */
package com.orange.meditel.mediteletmoi.model.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One operation of the wallet history: what it was, when, with which number, its signed price,
 * and its direction ("IN" or "OUT").
 */
public class WalletHistory {

    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("msisdn")
    private String msisdn;
    @Expose
    @SerializedName("price")
    private Double price;
    @Expose
    @SerializedName("price_currency")
    private String priceCurrency;
    @Expose
    @SerializedName("icon")
    private String icon;

    /**
     * Reads the history array as WalletInfos hands it on (its JSON text); entries read before a
     * malformed one are kept.
     */
    public static List<WalletHistory> parse(String json) {
        List<WalletHistory> arrList = new ArrayList<>();
        try {
            // Text that is not a JSON array throws at once, so the result is an empty list.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object throws here and ends the loop.
                JSONObject item = jsonArray.getJSONObject(i);
                WalletHistory wh = new WalletHistory();
                // optString gives an empty string rather than null for an absent key, so the text
                // fields are never null after parse.
                wh.description = item.optString("description");
                wh.date = item.optString("date");
                wh.msisdn = item.optString("msisdn");
                // A missing or non-numeric price falls back to 0.0, so price is never null after
                // parse; {"price":-25.5} gives -25.5.
                wh.price = item.optDouble("price", 0);
                wh.priceCurrency = item.optString("price_currency");
                wh.icon = item.optString("icon");
                arrList.add(wh);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrList;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public Double getPrice() {
        return price;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public String getIcon() {
        return icon;
    }
}
