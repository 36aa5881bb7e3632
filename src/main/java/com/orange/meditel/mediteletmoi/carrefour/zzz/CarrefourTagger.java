/*
 * Sends one analytics tag to both Flurry and Firebase Analytics. A Builder checks the required tag
 * type, tag name and activity, and collects string extras into a Bundle; build hands that Builder
 * to the tagger, which reads all its values through it. applyTrackingTags chooses by type.
 * ACTIVITY logs a Flurry event named "page_" plus the tag and sets the Firebase current screen.
 * EVENT logs the tag as an event in both libraries. Both paths pass the application's Firebase
 * user id to Flurry when such a user exists.
 */
package com.orange.meditel.mediteletmoi.carrefour.zzz;

import android.app.Activity;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.orange.meditel.mediteletmoi.OrangeApp;

import java.util.HashMap;
import java.util.Map;

public class CarrefourTagger {

    private Builder builder;

    private CarrefourTagger(Builder builder) {
        super();
        this.builder = builder;
    }

    public String getTagType() {
        // Lowercased enum name, for example "activity" or "event".
        return builder.tagType.name().toLowerCase();
    }

    public String getTag() {
        return builder.tag;
    }

    public Activity getActivity() {
        return builder.activity;
    }

    public Bundle getExtras() {
        return builder.extras;
    }

    /**
     * Copies the Bundle into a String map for Flurry. Bundle.getString returns null for values
     * that are not Strings, so such entries become null values here.
     */
    public Map<String, String> getExtrasAsMap() {
        Map<String, String> map = new HashMap<>(builder.extras.size());
        for (String key : builder.extras.keySet()) {
            map.put(key, builder.extras.getString(key));
        }
        return map;
    }

    /**
     * Returns "" when the key is absent. A key that is present with a null value returns null.
     */
    public String getExtra(String key) {
        if (builder.extras.isEmpty()) {
            return "";
        } else if (builder.extras.containsKey(key)) {
            return builder.extras.getString(key);
        } else {
            return "";
        }
    }

    public void applyTrackingTags() {
        switch (builder.tagType) {
            case ACTIVITY:
                trackView();
                break;
            case EVENT:
                trackEvent();
                break;
        }
    }

    private void trackEvent() {
        FlurryAgent.logEvent(getTag(), getExtrasAsMap());
        if (OrangeApp.getInstance().mFirebaseUser != null) {
            FlurryAgent.setUserId(OrangeApp.getInstance().mFirebaseUser.getUid());
        }
        OrangeApp.getInstance().getFireBaseAnalyticsInstance().logEvent(getTag(), getExtras());
    }

    private void trackView() {
        // For example, the tag "home" is logged to Flurry as "page_home".
        FlurryAgent.logEvent(String.format("page_%s", getTag()), getExtrasAsMap());
        if (OrangeApp.getInstance().mFirebaseUser != null) {
            FlurryAgent.setUserId(OrangeApp.getInstance().mFirebaseUser.getUid());
        }
        // The screen class argument is null, so only the activity and the tag name are passed.
        OrangeApp.getInstance().getFireBaseAnalyticsInstance().setCurrentScreen(getActivity(), getTag(), null);
    }


    public enum TAG_TYPE {
        ACTIVITY,
        EVENT
    }

    public static class Builder {

        TAG_TYPE tagType;
        String tag;
        Activity activity;
        Bundle extras;

        /**
         * All three arguments are required; any null throws IllegalArgumentException before a
         * builder exists.
         */
        public Builder(TAG_TYPE carrefourTagType, String carrefourTag, Activity activity) {
            if (carrefourTagType == null || carrefourTag == null || activity == null) {
                throw new IllegalArgumentException("Required params!");
            }
            this.tagType = carrefourTagType;
            this.tag = carrefourTag;
            this.activity = activity;
            this.extras = new Bundle(1);
        }

        public Builder addExtra(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        /**
         * Replaces the whole Bundle, which drops extras added earlier. Later addExtra calls write
         * into the Bundle passed here.
         */
        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Merges into the current Bundle, and keys already present are overwritten. A null or
         * empty map leaves the extras unchanged.
         */
        public Builder setExtras(HashMap<String, String> extras) {
            if (extras != null && !extras.isEmpty()) {
                for (String key : extras.keySet()) {
                    this.extras.putString(key, extras.get(key));
                }
            }
            return this;
        }


        public CarrefourTagger build() {
            return new CarrefourTagger(this);
        }

    }
}
