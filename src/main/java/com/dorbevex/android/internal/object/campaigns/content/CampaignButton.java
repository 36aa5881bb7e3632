/*
 * Models a button shown in an in-app campaign. parse builds it from JSON: it maps the action
 * string onto an Action value and collects an optional URL, a numeric section and string
 * parameters. jsonRepresentation serializes the button back to JSON text. doAction dispatches on
 * the stored action to open a URL or deep link, bring the app's launch activity forward with a
 * section, open the store rating page, or pass the parameters to the registered message handler.
 * Fields are set only during parse, and the final parameter map is filled in place.
 */
package com.dorbevex.android.internal.object.campaigns.content;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.activities.FaWebViewActivity;
import com.dorbevex.android.internal.network.JsonUtils;
import com.dorbevex.android.internal.push.DefaultMessageHandler;
import com.dorbevex.android.internal.utils.Ln;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignButton {

    public enum Action {
    	/**
         * Clicking on this button will do nothing.
         */
    	NEGATIVE,
    	
    	/**
         * Default action; clicking on this button does nothing here.
         */
        POSITIVE,

        /**
         * Clicking on this button open a url.
         */
        URL,
        
        /**
         * Clicking on this button open a section.
         */
        SECTION,

        /**
         * Clicking on this button redirect to the Play Store page.
         */
        RATE_APP,

        /**
         * Clicking on this button will trigger a method defined in the {@link MessageHandler} interface.
         *
         * @see {@link MessageHandler}.
         */
        PARAMETERS

    }

    private String identifier;
    private String text;
    private Action action;
    private String url;
    private String section;
    private final Map<String, String> parameters = new HashMap<String, String>();

    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_TEXT = "text";
    private static final String KEY_ACTION = "action";
    private static final String KEY_URL = "url";
    private static final String KEY_SECTION = "section";
    private static final String KEY_PARAMETERS = "parameters";

    /**
     * Parses elements in array order. A malformed element throws JSONException, and no partial
     * list is returned.
     */
    public static List<CampaignButton> parseList(JSONArray jsonArray) throws JSONException {
        List<CampaignButton> buttons = new ArrayList<CampaignButton>();

        for (int i = 0; i < jsonArray.length(); ++i) {
            buttons.add(CampaignButton.parse(jsonArray.getJSONObject(i)));
        }

        return buttons;
    }

    /**
     * identifier, text and action are required, because getString throws JSONException when any of
     * them is missing. The section is read as an int and stored as text, so 4 becomes "4".
     * Parameter values are stored with getString, skipping keys that JsonUtils reports as having
     * no value.
     */
    public static CampaignButton parse(JSONObject jsonValue) throws JSONException {
        CampaignButton button = new CampaignButton();

        button.identifier = jsonValue.getString(KEY_IDENTIFIER);
        button.text = jsonValue.getString(KEY_TEXT);
        button.setAction(jsonValue.getString(KEY_ACTION));
        if (jsonValue.has(KEY_URL)) {
            button.url = jsonValue.getString(KEY_URL);
        }
        if(JsonUtils.isValuePresentForKey(jsonValue, KEY_SECTION)){
        	button.section = String.valueOf(jsonValue.getInt(KEY_SECTION));
        }
        if (JsonUtils.isValuePresentForKey(jsonValue, KEY_PARAMETERS)) {
        	JSONObject parametersJSON = jsonValue.getJSONObject(KEY_PARAMETERS);
        	Iterator<String> paramsKey = parametersJSON.keys();
        	while (paramsKey.hasNext()) {
        		String key = paramsKey.next();
        		if (JsonUtils.isValuePresentForKey(parametersJSON, key)) {
        			button.parameters.put(key, parametersJSON.getString(key));
        		}
            }
        }
        
        return button;
    }

    /**
     * Writes url and section only when they are set. The parameters are always written, as a
     * one-element array holding one object; for example, a map with a=b becomes [{"a":"b"}], and
     * an empty map becomes [{}].
     */
    public String jsonRepresentation() throws JSONException {
        JSONObject representation = new JSONObject();
        representation.put(KEY_IDENTIFIER, identifier);
        representation.put(KEY_TEXT, text);
        representation.put(KEY_ACTION, action);
        if (url != null) {
            representation.put(KEY_URL, url);
        }
        if (section != null) {
            representation.put(KEY_SECTION, section);
        }
        
        JSONArray extraArray = new JSONArray();
        JSONObject extra = new JSONObject();        
        Iterator<String> it = parameters.keySet().iterator();
        while (it.hasNext()) {
        	String key = it.next();
        	extra.put(key, parameters.get(key));
        }
        extraArray.put(extra);
        representation.put(KEY_PARAMETERS, extraArray);
        
        return representation.toString();
    }
    
    public boolean isPositive(){
    	return action == Action.POSITIVE;
    }
    
    public boolean isNegative(){
    	return action == Action.NEGATIVE;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
    
    public String getSection(){
    	return section;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public Action getAction() {
        return action;
    }

    /**
     * Matches the value against the JSON key names, ignoring case, so "URL" and "url" both give
     * URL. Any other string, for example "ok", becomes POSITIVE.
     */
    private void setAction(String value) {
        if (KEY_URL.equalsIgnoreCase(value)) {
            action = Action.URL;
        } else if(KEY_SECTION.equalsIgnoreCase(value)){
        	action = Action.SECTION;
        } else if(KEY_PARAMETERS.equalsIgnoreCase(value)){
        	action = Action.PARAMETERS;
        } else{
        	action = Action.POSITIVE;
        }
    }
    
    /**
     * Actions with no case here, such as POSITIVE and NEGATIVE, do nothing.
     */
    public void doAction(Context context){
    	switch(action){
    	case URL:
    		showUrl(context, url);
    		break;
    	case RATE_APP:
    		startStoreRatePage(context);
    		break;
    	case SECTION:
    		startSection(context);
    		break;
    	case PARAMETERS:
    		// If the current handler throws, a DefaultMessageHandler is set through
    		// DorbeVex.setMessageHandler and the click is delivered again. An exception from that
    		// second call reaches the caller.
    		try{
        		Hub.getMessageHandler().onInAppMessageClicked(context, text, parameters);
        	} catch (Exception e){
        		DorbeVex.setMessageHandler(new DefaultMessageHandler());
        		Hub.getMessageHandler().onInAppMessageClicked(context, text, parameters);
        	}
    		break;
		default:
			break;
    	}
    }

    /**
     * Tries the store app's market scheme first. When no activity can handle that, it falls back
     * to the store's web page for the same package id, and a failure there reaches the caller.
     */
    private static void startStoreRatePage(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    
    /**
     * Null or blank URLs are ignored. Addresses starting with http or www open in the in-app web
     * view, and anything else is treated as a deep link. If no activity can handle either intent,
     * a warning is logged instead of throwing.
     */
    private static void showUrl(Context context, String url){
    	if (url == null || url.trim().length() == 0)
            return;

        try {
            if (url.startsWith("http") || url.startsWith("www")) {
                Intent webViewActivityIntent = new Intent(context, FaWebViewActivity.class);
                webViewActivityIntent.putExtra("EXTRA_FA_URL", url);
                // Starting an activity from a context that isn't an Activity, such as a service or
                // receiver, requires FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    webViewActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(webViewActivityIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Deep links always start in a new task, whatever kind of context is passed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Ln.w(DorbeVex.class.getName(), "Deep Link with url: " + url +" not found.");
        }
    }
    
    /**
     * Does nothing if the package has no launch intent. Otherwise it adds the section as an extra,
     * which is null when the JSON had none, and adds every parameter as a string extra. setFlags
     * replaces the intent's existing flags with REORDER_TO_FRONT, which brings an existing launch
     * activity forward instead of stacking another.
     */
    private void startSection(Context context){
    	Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if(launchIntent != null){
        	launchIntent.putExtra("EXTRA_FA_SECTION", section);
        	launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	if(!parameters.isEmpty()){
        		Iterator<String> it = parameters.keySet().iterator();
        		while (it.hasNext()) {
    				String key = it.next();
    				launchIntent.putExtra(key, parameters.get(key));
        		}	
        	}
        	context.startActivity(launchIntent);
        }
    }
}
