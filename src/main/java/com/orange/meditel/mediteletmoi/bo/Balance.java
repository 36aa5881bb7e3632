/*
 * Model of a balance built from JSON by two static factories: parseBalance fills balance lines and
 * sections from arrays, while parseBalanceData fills LineBalanceData and sections. Both catch
 * JSONException, print it and still return the object. Fields set before the failing key stay set,
 * and the ones after it stay null.
 */
package com.orange.meditel.mediteletmoi.bo;

import com.orange.meditel.mediteletmoi.model.LineBalanceData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Balance {
    private String name;

    private ArrayList<SectionOfBalance> sectionOfBalances;
    private ArrayList<LineOfBalance> lineOfBalances;
    private LineBalanceData mLineBalanceData;

    public Balance(){
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SectionOfBalance> getSectionOfBalances() {
        return sectionOfBalances;
    }

    public void setSectionOfBalances(ArrayList<SectionOfBalance> sectionOfBalances) {
        this.sectionOfBalances = sectionOfBalances;
    }

    public ArrayList<LineOfBalance> getLineOfBalances() {
        return lineOfBalances;
    }

    public void setLineOfBalances(ArrayList<LineOfBalance> lineOfBalances) {
        this.lineOfBalances = lineOfBalances;
    }

    public LineBalanceData getmLineBalanceData() {
        return mLineBalanceData;
    }

    public void setmLineBalanceData(LineBalanceData mLineBalanceData) {
        this.mLineBalanceData = mLineBalanceData;
    }

    public static Balance parseBalance(JSONObject balance) {
        Balance bal =new Balance();
        try {
            bal.setName("");
            // If "line_balance" is absent, the exception also skips the next line and leaves both
            // lists null; if only "categories" is absent, the lines are set but the sections stay
            // null.
            bal.setLineOfBalances(LineOfBalance.parse(balance.getJSONArray("line_balance")));
            bal.setSectionOfBalances(SectionOfBalance.parse(balance.getJSONArray("categories")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bal;
    }

    public static Balance parseBalanceData(JSONObject jsonObject) {
        Balance balance = new Balance();
        try {
            balance.setmLineBalanceData(LineBalanceData.parse(jsonObject.getJSONObject("line_balance_data")));
            // Unlike parseBalance, a missing "categories" key gives an empty list, but a missing
            // "line_balance_data" above throws first and leaves the sections null.
            if(jsonObject.has("categories"))
                balance.setSectionOfBalances(SectionOfBalance.parse(jsonObject.getJSONArray("categories")));
            else
                balance.setSectionOfBalances(new ArrayList<SectionOfBalance>());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return balance;
    }
}
