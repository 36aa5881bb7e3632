/*
 * A section of the balance with name, nameAr and its own LineOfBalance list, parsed from each
 * element of a JSON array.
 */
package com.orange.meditel.mediteletmoi.bo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SectionOfBalance {
    private String name;
    private String nameAr;
    private ArrayList<LineOfBalance> lineOfBalances;
    public SectionOfBalance(){
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public ArrayList<LineOfBalance> getLineOfBalances() {
        return lineOfBalances;
    }

    public void setLineOfBalances(ArrayList<LineOfBalance> lineOfBalances) {
        this.lineOfBalances = lineOfBalances;
    }

    public static ArrayList<SectionOfBalance> parse(JSONArray sectionBalance) {
        ArrayList<SectionOfBalance> sectionOfBalances = new ArrayList<SectionOfBalance>();
        SectionOfBalance sectionOfBalance;
        for(int i=0;i <sectionBalance.length() ;  i++) {
            sectionOfBalance = new SectionOfBalance();
            try {
                sectionOfBalance.setName(sectionBalance.getJSONObject(i).getString("name"));
                // "name_ar" is optional and defaults to an empty string.
                if(sectionBalance.getJSONObject(i).has("name_ar"))
                    sectionOfBalance.setNameAr(sectionBalance.getJSONObject(i).getString("name_ar"));
                else
                    sectionOfBalance.setNameAr("");
                // Nested lines recover from their own errors inside LineOfBalance.parse, so a bad
                // line never fails the section; a missing "name" or "line_balance" array here
                // does.
                sectionOfBalance.setLineOfBalances(LineOfBalance.parse(sectionBalance.getJSONObject(i).getJSONArray("line_balance")));
                sectionOfBalances.add(sectionOfBalance);
            } catch (JSONException e) {
                e.printStackTrace();
                // As with lines, a failure clears the sections gathered so far, yet parsing
                // continues, so with [good, bad, good] only the third section is returned.
                sectionOfBalances.clear();
            }
        }
        return sectionOfBalances;
    }
}
