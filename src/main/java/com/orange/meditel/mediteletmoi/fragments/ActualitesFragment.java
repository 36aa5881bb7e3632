/*
 * News list screen built on BaseListeFragment. The list URL carries the logged-in line's
 * subscription and profile ids, and the request is a GET because getParams returns null. Each item
 * becomes an Article with French and Arabic titles and URLs, and a tap opens the URL for the
 * current locale in InAppWebView.
 */
package com.orange.meditel.mediteletmoi.fragments;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.model.Article;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/** Les actualités: the news of the line's subscription; a tap opens the article's page. */
public class ActualitesFragment extends BaseListeFragment<Article> {

    /** The news of the logged-in line's subscription and profile. */
    public static String getURLFromAccountType() {
        // Both ids are read from the shared client instance on each call, so the URL follows
        // whoever is logged in.
        return "https://apps.operator.example/app/api/backend/v7.8/frontoffice/news/index?type=" + ClientMeditel.sharedInstance().getmAbonnementId()
                + "&ProfileId=" + ClientMeditel.sharedInstance().getmProfileId();
    }

    @Override
    protected int getTitre() {
        return R.string.actus_web_view_title;
    }

    @Override
    protected String getUrl() {
        return getURLFromAccountType();
    }

    @Override
    protected RequestParams getParams() {
        return null;
    }

    @Override
    protected Article parse(JSONObject item, boolean arabic) throws JSONException {
        Article article = new Article();
        // Title, url and url_ar are required: getString throws, and the base class then shows its
        // error dialog. Title_ar may be missing.
        article.setmTitle(item.getString("Title"));
        article.setTitleAR(item.optString("Title_ar"));
        article.setmURL(item.getString("url"));
        article.setmUrlAr(item.getString("url_ar"));
        return article;
    }

    @Override
    protected String getLabel(Article article, boolean arabic) {
        return arabic ? article.getTitleAR() : article.getmTitle();
    }

    @Override
    protected void open(Article article) {
        String url = Utils.loadLocale(getActivity()).equals("ar") ? article.getmUrlAr() : article.getmURL();
        ((MenuActivity) getActivity()).switchContent(InAppWebView.newInstance(url));
    }
}
