/*
 * Builds an in-app rich campaign from JSON and carries it across processes as a Parcelable. parse
 * needs the content URL and title. It takes display options from the JSON or falls back to a
 * full-size default with a close button, sets auto-display to true unless the JSON says otherwise,
 * and collects optional string parameters. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. createFollowMessage turns the campaign into a full-screen URL
 * message, and the intent helpers build action names from the app's package name.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.network.JsonUtils;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;
import com.dorbevex.android.internal.utils.Ln;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RichCampaign extends Campaign {

	private static final String TAG = DorbeVex.class.getName();
	
	private static final String KEY_INAPP_CONTENT_URL = "inapp_content_url";
	private static final String KEY_INAPP_CONTENT_TITLE = "inapp_content_title";
	private static final String KEY_INAPP_CONTENT_AUTO_DISPLAY = "inapp_content_auto_display";
	private static final String RICH_CAMPAIGN_DISPLAY_SUFFIX = ".RICH_CAMPAIGN_VIEW";
	private static final String BROADCAST_RICH_CAMPAIGNS_ACTION_SUFFIX = ".BROADCAST_RICH_CAMPAIGNS_ACTION";
	
	private String url;
	private String title;
	private boolean isAutoDisplay;
	
	private DisplayOption displayOption;
	
	private HashMap<String, String> customParameters;
	
	/**
	 * Called only from parse. It sets a default display option and an empty parameter map, so
	 * neither field starts out null.
	 */
	private RichCampaign(){
		displayOption = new DisplayOption();
		customParameters = new HashMap<String, String>();
		
		DisplayOption displayOption = createRichDefaultOption();
		this.displayOption = displayOption;
	}
	
	public static final Parcelable.Creator<RichCampaign> CREATOR = new Parcelable.Creator<RichCampaign>() {
		public RichCampaign createFromParcel(final Parcel source) {
            return new RichCampaign(source);
        }

        public RichCampaign[] newArray(final int size) {
            return new RichCampaign[size];
        }
    };
    
    /**
     * Reads the superclass part first, then each field in the same order writeToParcel writes
     * them; changing one side alone corrupts every field after it. The auto-display flag travels
     * as an int, and only 1 means true.
     */
    private RichCampaign(final Parcel p) {
    	super(p);
    	url = p.readString();
    	title = p.readString();
    	isAutoDisplay = p.readInt() == 1;
    	customParameters = (HashMap<String, String>) p.readSerializable();
    	displayOption = p.readParcelable(DisplayOption.class.getClassLoader());
    }
    
	/**
	 * getString throws JSONException when the URL or title key is missing, so such campaigns fail
	 * to parse instead of getting empty values.
	 */
	public static RichCampaign parse(String identifier, JSONObject jsonCampaign) throws JSONException {
		RichCampaign res = new RichCampaign();
		res.setIdentifier(identifier);
        res.setType(CampaignType.RICH);
        
        res.setUrl(jsonCampaign.getString(KEY_INAPP_CONTENT_URL));
        res.setTitle(jsonCampaign.getString(KEY_INAPP_CONTENT_TITLE));
        
        // Load display option, falling back to the rich default
        DisplayOption displayOption = DisplayOption.createOption(jsonCampaign);
		if (displayOption != null)
			res.displayOption = displayOption;
		else
			res.displayOption = createRichDefaultOption();
        
        // Auto-display is true when the key is absent, so only an explicit false turns it off.
        if (JsonUtils.isValuePresentForKey(jsonCampaign, KEY_INAPP_CONTENT_AUTO_DISPLAY)) {
            res.setAutoDisplay(jsonCampaign.getBoolean(KEY_INAPP_CONTENT_AUTO_DISPLAY));
        } else {
        	res.setAutoDisplay(true);
        }
        
        res.customParameters = parseInAppParams(jsonCampaign);
        return res;
	}
	
	/**
	 * Returns an empty map when inapp_parameters is absent. Each value is read with getString. A
	 * key whose value can't be read is logged and skipped, and the other keys are still collected.
	 */
	private static HashMap<String, String> parseInAppParams(JSONObject jsonObject) throws JSONException{
		HashMap<String, String> parameters = new HashMap<String, String>();
		
		if (JsonUtils.isValuePresentForKey(jsonObject, "inapp_parameters")) {
			JSONObject parametersJsonObject = jsonObject.getJSONObject("inapp_parameters");
			if (parametersJsonObject != null) {
	            Iterator<?> keys = parametersJsonObject.keys();
	            while (keys.hasNext()) {
	            	try{
	            		String key = (String) keys.next();
	            		parameters.put(key, parametersJsonObject.getString(key));
	            	} catch (JSONException e) {
	                    Ln.e(TAG, "Cannot parse campaign inapp parameters", e);
	                }
	            }
	        }
			
		}
		return parameters;
	}
	
	public String getUrl() {
		return url;
	}

	private void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	private void setTitle(String title) {
		this.title = title;
	}

	public boolean isAutoDisplay() {
		return isAutoDisplay;
	}

	private void setAutoDisplay(boolean isAutoDisplay) {
		this.isAutoDisplay = isAutoDisplay;
	}
	
	/**
	 * Builds the action name for showing the campaign; for example, package org.sample.app gives
	 * org.sample.app.RICH_CAMPAIGN_VIEW. The broadcast variant below appends its own suffix the
	 * same way.
	 */
	public String getIntentTargetHandlerForDisplay(Context context){
		return context.getPackageName() + RICH_CAMPAIGN_DISPLAY_SUFFIX;
	}
	
	public String getIntentTargetHandlerForBroadcast(Context context){
		return context.getPackageName() + BROADCAST_RICH_CAMPAIGNS_ACTION_SUFFIX;
	}
	
	public HashMap<String, String> getCustomParameters() {
		return customParameters;
	}

	/**
	 * Starts from the base campaign's follow message, then overwrites its URL and title and marks
	 * it as a full-screen URL message.
	 */
	@Override
	public FollowMessage createFollowMessage() {
		FollowMessage res = super.createFollowMessage();
		res.setUrl(this.getUrl());
		res.setTitle(this.getTitle());
		res.setMessageType("url");
		res.setLayout("fullscreen");
		return res;
	}
	
	/**
	 * Used when the JSON carries no display option. It calls the no-argument size and close-button
	 * setters on a fresh DisplayOption.
	 */
	private static DisplayOption createRichDefaultOption() {
		DisplayOption displayOption = new DisplayOption();
		displayOption.setSizeHorizontal();
		displayOption.setSizeVertical();
		displayOption.setCloseButtonAppearTime();
		displayOption.setHasCloseButton();
		return displayOption;
	}

	public DisplayOption getDisplayOption() {
		return displayOption;
	}

	/**
	 * The order here must match the Parcel constructor. The parameter map is written as a
	 * Serializable and the display option as a nested Parcelable.
	 */
	@Override
	public void writeToParcel(Parcel p, int flags) {
		super.writeToParcel(p, flags);
		p.writeString(url);
		p.writeString(title);
		p.writeInt(isAutoDisplay ? 1 : 0);
		p.writeSerializable(customParameters);
		p.writeParcelable(displayOption, flags);
	}
}
