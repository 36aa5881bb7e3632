package com.orange.meditel.mediteletmoi.fragments.cadeaux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.model.Fidelisation;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mes cadeaux: the loyalty offers of the line (Friday gift, birthday gift, bonus, Cineday, gold,
 * raffle...), fetched from the backend; a tap opens the offer's screen (action "interne") or its
 * link.
 */
public class FidelisationFragment extends BaseFragment {

    private final ArrayList<Fidelisation> offres = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_liste_services, container, false);
        ((TextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.mes_cadeaux_title));
        mView.findViewById(R.id.menuImageViewback).setOnClickListener(v -> Utils.backToDashboard(getActivity(), false));
        ((ListView) mView.findViewById(R.id.list)).setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Fidelisation offre = offres.get(position);
            if ("interne".equalsIgnoreCase(offre.getAction_type())) {
                ((MenuActivity) getActivity()).switchContent(Utils.manageActionInternExtern(offre.getAction(), getActivity(), new ArrayList<>()));
            } else {
                Utils.handelExternalActions(getActivity(), offre.getAction(), offre.getExterne_in_app());
            }
        });
        load();
        return mView;
    }

    private void load() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
            return;
        }
        ((MenuActivity) getActivity()).showLoading();
        RequestParams params = new RequestParams();
        params.put("token", ClientMeditel.sharedInstance().getmUdid());
        params.put("culture", Utils.loadLocale(getActivity()));
        HttpClient.getClient(getActivity()).post("https://apps.operator.example/selfcare/api/backend/v7.8/frontoffice/fidelisation/index", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity() == null) return;
                ((MenuActivity) getActivity()).hideLoading();
                String response = new String(responseBody);
                if (Services.TraitDisconnect(getActivity(), response)) return;
                try {
                    JSONArray items = new JSONObject(response).getJSONArray("response");
                    boolean arabic = Utils.loadLocale(getActivity()).equals("ar");
                    ArrayList<String> titres = new ArrayList<>();
                    offres.clear();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        Fidelisation offre = new Fidelisation();
                        offre.setTitre(item.optString("titre"));
                        offre.setTitre_ar(item.optString("titre_ar"));
                        offre.setAction(item.optString("action"));
                        offre.setAction_type(item.optString("action_type"));
                        offre.setExterne_in_app(item.optString("externe_in_app"));
                        offres.add(offre);
                        titres.add(arabic ? offre.getTitre_ar() : offre.getTitre());
                    }
                    ((ListView) mView.findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titres));
                } catch (JSONException e) {
                    new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() == null) return;
                ((MenuActivity) getActivity()).hideLoading();
                new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
            }
        });
    }
}
