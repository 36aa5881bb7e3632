/*
 * Template for list screens. A subclass supplies the title, URL, optional POST parameters, item
 * parser, row label and tap action; onCreateView wires the header, back button and list, then
 * calls load. load checks the network, shows the activity's loading indicator and fetches the URL
 * with a GET or a POST. The reply goes first to Services.TraitDisconnect; its response array is
 * then parsed into items, and the labels feed a simple ArrayAdapter. The items list and the
 * adapter's titles share positions, which is how a row tap finds its item.
 */
package com.orange.meditel.mediteletmoi.fragments;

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
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list screens (fragment_liste_services): a title, the items fetched from the backend (its
 * "response" array), one title a row; a tap opens the item.
 */
public abstract class BaseListeFragment<T> extends BaseFragment {

    /**
     * Cleared and refilled on each successful load; index i holds the item whose label is row i.
     */
    private final ArrayList<T> items = new ArrayList<>();

    /** The screen's title (a string resource). */
    protected abstract int getTitre();

    /** The URL of the list. */
    protected abstract String getUrl();

    /** The item of one object of the "response" array. */
    protected abstract T parse(JSONObject item, boolean arabic) throws JSONException;

    /** The row's title. */
    protected abstract String getLabel(T item, boolean arabic);

    /** On a tap on the item's row. */
    protected abstract void open(T item);

    /** The parameters posted to the URL: the line's token and culture; null for a GET. */
    protected RequestParams getParams() {
        // Default body of a POST; a subclass that wants a GET overrides this to return null.
        RequestParams params = new RequestParams();
        params.put("token", ClientMeditel.sharedInstance().getmUdid());
        params.put("culture", Utils.loadLocale(getActivity()));
        return params;
    }

    /** Opens the item's screen (action "interne") or its link. */
    protected void openAction(String actionType, String action, String externeInApp) {
        // Compared without regard to case; any other value, null included, is handled as an
        // external action along with externeInApp.
        if ("interne".equalsIgnoreCase(actionType)) {
            ((MenuActivity) getActivity()).switchContent(Utils.manageActionInternExtern(action, getActivity(), new ArrayList<>()));
        } else {
            Utils.handelExternalActions(getActivity(), action, externeInApp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_liste_services, container, false);
        ((TextView) mView.findViewById(R.id.headTextView)).setText(getString(getTitre()));
        mView.findViewById(R.id.menuImageViewback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.backToDashboard(getActivity(), false);
            }
        });
        ((ListView) mView.findViewById(R.id.list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(items.get(position));
            }
        });
        // Runs on every view creation, so returning to this screen from the back stack fetches the
        // list again.
        load();
        return mView;
    }

    private void load() {
        // Without a network, a dialog is shown and no request starts.
        if (!Utils.isNetworkAvailable(getActivity())) {
            new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
            return;
        }
        ((MenuActivity) getActivity()).showLoading();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The reply can arrive after the fragment has left its activity; it is then
                // dropped.
                if (getActivity() == null) return;
                ((MenuActivity) getActivity()).hideLoading();
                String response = new String(responseBody);
                // A session-expired reply stops here, since the disconnect has already routed to
                // the login screen.
                if (Services.TraitDisconnect(getActivity(), response)) return;
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("response");
                    // The locale is read once per reply, so parse and getLabel see the same
                    // language choice.
                    boolean arabic = Utils.loadLocale(getActivity()).equals("ar");
                    ArrayList<String> titres = new ArrayList<>();
                    // Cleared right before refilling so items and the adapter's titles stay the
                    // same length.
                    items.clear();
                    for (int i = 0; i < array.length(); i++) {
                        T item = parse(array.getJSONObject(i), arabic);
                        items.add(item);
                        titres.add(getLabel(item, arabic));
                    }
                    ((ListView) mView.findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titres));
                } catch (JSONException e) {
                    // A reply without a response array, or with an item that fails to parse, shows
                    // the generic error dialog instead of a new list.
                    new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() == null) return;
                ((MenuActivity) getActivity()).hideLoading();
                new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
            }
        };
        RequestParams params = getParams();
        // Null params select a GET, anything else a POST with those params. E.g.
        // ActualitesFragment gets a GET, while FidelisationFragment posts the token and culture.
        if (params == null) {
            HttpClient.getClient(getActivity()).get(getUrl(), handler);
        } else {
            HttpClient.getClient(getActivity()).post(getUrl(), params, handler);
        }
    }
}
