/*
 * Every public call appends its path and query to the base address and goes through get, which
 * fetches the text with Service and parses it as one JSON object. Fetch and parse failures both
 * come back as null, so a caller cannot tell them apart.
 */
package com.orange.meditel.mediteletmoi.ws;

import com.orange.meditel.mediteletmoi.utils.Service;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assistance calls: frequently asked questions by category, and the forum's categories, questions
 * and answers. The culture arguments are the query parts the screen builds ("?culture=fr" or
 * "&culture=fr"). Each call returns the backend's JSON, or null when it fails.
 */
public class AssistanceWS extends MeditelWS {

    private static final String URL = "https://apps.operator.example/monapp/api/backend/v7.8/frontoffice/assistance/";

    private JSONObject get(String path) {
        try {
            return new JSONObject(Service.getfromUrl(URL + path));
        } catch (JSONException | IOException e) {
            return null;
        }
    }

    public JSONObject getQuestionsFrequents(String culture) {
        return get("faq/questions" + culture);
    }

    public JSONObject getQuestionsCategories(String culture) {
        return get("faq/categories" + culture);
    }

    public JSONObject getQuestionsList(String categoryId, String culture) {
        // The culture follows an existing query, so it needs the "&" form: id 4 with "&culture=fr"
        // gives faq/category?id=4&culture=fr.
        return get("faq/category?id=" + categoryId + culture);
    }

    public JSONObject getForumCategories(String culture) {
        return get("forum/categories" + culture);
    }

    public JSONObject getForumList(int page, String categoryId, String culture) {
        // page is written in decimal: page 2, category 7 and "&culture=fr" give
        // forum/questions?page=2&category=7&culture=fr.
        return get("forum/questions?page=" + page + "&category=" + categoryId + culture);
    }

    public JSONObject getQuestionsForum() {
        // No page, category or culture is sent by this call.
        return get("forum/questions");
    }

    /** The answers to the forum question of this id. */
    public JSONObject getForumQuestionById(String id) {
        return get("forum/answers?question_id=" + id);
    }
}
