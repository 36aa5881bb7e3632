/*
 * One line of a balance display parsed from a JSON array element. The server's "icon" number is
 * kept raw in iconIdByServer and is also mapped through Service to the int values held in icon and
 * label, alongside message and messageAr.
 */
package com.orange.meditel.mediteletmoi.bo;

import com.orange.meditel.mediteletmoi.utils.Service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LineOfBalance {
    private int label;
    private String message;
    private String messageAr;
    private int icon;
    private int iconIdByServer;

    public LineOfBalance(){
        super();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageAr() {
        return messageAr;
    }

    public void setMessageAr(String messageAr) {
        this.messageAr = messageAr;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public static ArrayList<LineOfBalance> parse(JSONArray lineBalance) {
        ArrayList<LineOfBalance> lineBalances = new ArrayList<LineOfBalance>();
        LineOfBalance lineOfBalance;

        // An empty array returns an empty list; a null array throws NullPointerException on
        // length().
        for(int i=0; i<lineBalance.length()  ; i++) {

            lineOfBalance = new LineOfBalance();
            try {
                lineOfBalance.setIconIdByServer(lineBalance.getJSONObject(i).getInt("icon"));
                lineOfBalance.setIcon(Service.getIconligneSolde(lineBalance.getJSONObject(i).getInt("icon")));
                lineOfBalance.setLabel(Service.getLabelLigneSolde(lineBalance.getJSONObject(i).getInt("icon")));
                lineOfBalance.setMessage(lineBalance.getJSONObject(i).getString("message"));
                // "message_ar" is optional and defaults to an empty string, while "icon" and
                // "message" are required.
                if(lineBalance.getJSONObject(i).has("message_ar"))
                    lineOfBalance.setMessageAr(lineBalance.getJSONObject(i).getString("message_ar"));
                else
                    lineOfBalance.setMessageAr("");
                lineBalances.add(lineOfBalance);
            } catch (JSONException e) {
                e.printStackTrace();
                // A bad element empties everything parsed so far, but the loop keeps going and
                // still adds later good elements; for elements [good, bad, good] the result holds
                // only the third.
                lineBalances.clear();
            }
        }
        return lineBalances;
    }

    public int getIconIdByServer() {
        return iconIdByServer;
    }

    public void setIconIdByServer(int iconIdByServer) {
        this.iconIdByServer = iconIdByServer;
    }
}
