/*
 * Fills in the BaseListeFragment hooks for the services list: its title, the address to load, how
 * one JSON item becomes a MonService, the label shown and what a tap does. A tap hands the
 * service's action type, action and externe_in_app value to openAction.
 */
package com.orange.meditel.mediteletmoi.fragments.services;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.BaseListeFragment;
import com.orange.meditel.mediteletmoi.model.MonService;

import org.json.JSONObject;

/**
 * Mes services: the services offered to the line, fetched from the backend; a tap opens the
 * service's screen (action "interne") or its link.
 */
public class MesServicesFragment extends BaseListeFragment<MonService> {

    @Override
    protected int getTitre() {
        return R.string.mes_services_title;
    }

    @Override
    protected String getUrl() {
        return "https://apps.operator.example/selfcare/api/backend/v7.8/frontoffice/services/index";
    }

    @Override
    protected MonService parse(JSONObject item, boolean arabic) {
        MonService offre = new MonService();
        // The arabic flag picks which title key to read. optString gives "" for a missing key, so
        // a parsed service never has a null title, action, action type or externe_in_app.
        offre.setmTitle(item.optString(arabic ? "titre_ar" : "titre"));
        offre.setmAction(item.optString("action"));
        offre.setmActionType(item.optString("action_type"));
        offre.setExterne_in_app(item.optString("externe_in_app"));
        return offre;
    }

    @Override
    protected String getLabel(MonService offre, boolean arabic) {
        return offre.getmTitle();
    }

    @Override
    protected void open(MonService offre) {
        openAction(offre.getmActionType(), offre.getmAction(), offre.getExterne_in_app());
    }
}
