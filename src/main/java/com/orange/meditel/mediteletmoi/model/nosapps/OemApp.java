/*
 * With no @SerializedName, each JSON key must match its field name exactly, for example nameAr or
 * androidUrlStore; an absent key leaves null.
 */
package com.orange.meditel.mediteletmoi.model.nosapps;

/** One of the operator's apps, read by Gson from frontoffice/application/index. */
public class OemApp {

    private String name;
    private String nameAr;
    private String icon;
    private String androidUrlStore;

    public String getName() {
        return name;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getIcon() {
        return icon;
    }

    public String getAndroidUrlStore() {
        return androidUrlStore;
    }
}
