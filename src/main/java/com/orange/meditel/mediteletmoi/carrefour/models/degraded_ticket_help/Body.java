package com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket_help;

import com.google.a.a.a_2;

/**
 * Carries only Infos. It has no Strings part and is not Serializable.
 */
public class Body {

    @a_2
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
