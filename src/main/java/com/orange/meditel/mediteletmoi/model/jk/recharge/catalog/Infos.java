package com.orange.meditel.mediteletmoi.model.jk.recharge.catalog;

import com.google.a.a.a_2;
import com.google.a.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * showConfig is a boxed Boolean, so it can be null as well as true or false.
 */
public class Infos implements Serializable {

    @a_2
    private Config config;

    @c(a = "show_config")
    private Boolean showConfig;

    /**
     * The list is stored and returned by reference; changes made by a caller are seen here.
     */
    @c(a = "list_recharges")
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

    /**
     * May return null; unboxing it directly into a boolean throws NullPointerException.
     */
    public Boolean getShowConfig() {
        return showConfig;
    }

    public void setShowConfig(Boolean showConfig) {
        this.showConfig = showConfig;
    }
}
