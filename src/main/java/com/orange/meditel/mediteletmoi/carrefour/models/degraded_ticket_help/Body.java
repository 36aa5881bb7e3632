/*
 * Wraps one Infos reference, which is null until set, with no Strings part and no Serializable
 * marker.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket_help;

import com.google.gson.annotations.Expose;

public class Body {

    @Expose
    private Infos infos;

    /**
     * @return The infos
     */
    public Infos getInfos() {
        return infos;
    }

    public void setInfos(Infos infos) {
        this.infos = infos;
    }

}
