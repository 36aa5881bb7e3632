/*
 * Pairs an Infos object with a Strings object, both marked @Expose so Gson can read and write them
 * under the infos and strings keys.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.stores;

import com.google.gson.annotations.Expose;

public class Body {

    @Expose
    private Infos infos;
    @Expose
    private Strings strings;

    public Infos getInfos() {
        return infos;
    }

    public void setInfos(Infos infos) {
        this.infos = infos;
    }

    public Strings getStrings() {
        return strings;
    }

    public void setStrings(Strings strings) {
        this.strings = strings;
    }

}
