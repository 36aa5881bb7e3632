// Stand-in for the Places compatibility library's PlacePicker (not served): the picker is a
// Google Play services screen; its intent carries the action the real one uses and its result is
// read from the extras latitude, longitude and address that a picker (or a test) sets.
package com.google.android.libraries.places.compat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.Place;

public final class PlacePicker {
    private PlacePicker() {
    }

    public static final class IntentBuilder {
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Never throws here; the library throws when Play services is missing.
            return new Intent("com.google.android.gms.location.places.ui.PICK_PLACE");
        }
    }

    public static Place getPlace(Intent data, Context context) {
        if (data == null || !data.hasExtra("latitude")) {
            return null;
        }
        return new Place(data.getStringExtra("address"), new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0)));
    }

    public static LatLngBounds getLatLngBounds(Intent data) {
        Place place = getPlace(data, null);
        // A one-point box; the library gives the map area the picker showed.
        return place == null ? null : new LatLngBounds(place.getLatLng(), place.getLatLng());
    }
}
