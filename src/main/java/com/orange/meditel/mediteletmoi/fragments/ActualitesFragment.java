package com.orange.meditel.mediteletmoi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.model.Article;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Les actualités: the news of the line's subscription; a tap opens the article's page. */
public class ActualitesFragment extends BaseFragment {

    private final ArrayList<Article> articles = new ArrayList<>();

    /** The news of the logged-in line's subscription and profile. */
    public static String getURLFromAccountType() {
        return "https://apps.operator.example/app/api/backend/v7.8/frontoffice/news/index?type=" + ClientMeditel.sharedInstance().getmAbonnementId()
                + "&ProfileId=" + ClientMeditel.sharedInstance().getmProfileId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_liste_services, container, false);
        ((TextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.actus_web_view_title));
        mView.findViewById(R.id.menuImageViewback).setOnClickListener(v -> Utils.backToDashboard(getActivity(), false));
        ((ListView) mView.findViewById(R.id.list)).setOnItemClickListener((parent, view, position, id) -> {
            Article article = articles.get(position);
            String url = Utils.loadLocale(getActivity()).equals("ar") ? article.getmUrlAr() : article.getmURL();
            ((MenuActivity) getActivity()).switchContent(InAppWebView.newInstance(url));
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
        HttpClient.getClient(getActivity()).get(getURLFromAccountType(), new AsyncHttpResponseHandler() {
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
                    articles.clear();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        Article article = new Article();
                        article.setmTitle(item.getString("Title"));
                        article.setTitleAR(item.optString("Title_ar"));
                        article.setmURL(item.getString("url"));
                        article.setmUrlAr(item.getString("url_ar"));
                        articles.add(article);
                        titres.add(arabic ? article.getTitleAR() : article.getmTitle());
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
