/*
 * Catalog data parsed by Gson: a Config object, a show_config flag and the list_recharges list of
 * Recharge entries.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Infos implements Serializable {

    @Expose
    private Config config;

    /**
     * A boxed Boolean stays null rather than false when the key is missing, so callers must check
     * it before unboxing.
     */
    @SerializedName("show_config")
    private Boolean showConfig;

    /**
     * This is null rather than an empty list when list_recharges is absent.
     */
    @SerializedName("list_recharges")
    private List<Recharge> listRecharges;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public List<Recharge> getListRecharges() {
        return listRecharges;
    }

    public void setListRecharges(List<Recharge> listRecharges) {
        this.listRecharges = listRecharges;
    }

    public Boolean getShowConfig() {
        return showConfig;
    }

    public void setShowConfig(Boolean showConfig) {
        this.showConfig = showConfig;
    }
}
