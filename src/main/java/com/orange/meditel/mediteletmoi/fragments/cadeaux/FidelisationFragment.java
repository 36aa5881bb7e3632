/*
 * Loyalty offers list built on BaseListeFragment. It posts the default token and culture
 * parameters, maps each response object to a Fidelisation, and lets openAction route a tap by the
 * offer's action type.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.BaseListeFragment;
import com.orange.meditel.mediteletmoi.model.Fidelisation;

import org.json.JSONObject;

/**
 * Mes cadeaux: the loyalty offers of the line (Friday gift, birthday gift, bonus, Cineday, gold,
 * raffle...), fetched from the backend; a tap opens the offer's screen (action "interne") or its
 * link.
 */
public class FidelisationFragment extends BaseListeFragment<Fidelisation> {

    @Override
    protected int getTitre() {
        return R.string.mes_cadeaux_title;
    }

    @Override
    protected String getUrl() {
        return "https://apps.operator.example/selfcare/api/backend/v7.8/frontoffice/fidelisation/index";
    }

    @Override
    protected Fidelisation parse(JSONObject item, boolean arabic) {
        // optString is used for every field, so an object missing some of them still becomes an
        // offer instead of failing the whole list.
        Fidelisation offre = new Fidelisation();
        offre.setTitre(item.optString("titre"));
        offre.setTitre_ar(item.optString("titre_ar"));
        offre.setAction(item.optString("action"));
        offre.setAction_type(item.optString("action_type"));
        offre.setExterne_in_app(item.optString("externe_in_app"));
        return offre;
    }

    @Override
    protected String getLabel(Fidelisation offre, boolean arabic) {
        // Both titles are always parsed; only the label choice depends on the locale.
        return arabic ? offre.getTitre_ar() : offre.getTitre();
    }

    @Override
    protected void open(Fidelisation offre) {
        openAction(offre.getAction_type(), offre.getAction(), offre.getExterne_in_app());
    }
}
