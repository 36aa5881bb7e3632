/*
 * The MapView gets onCreate once, with no saved state, when the holder is made. Each bind first
 * shows the template's content; then, for a message with a location, once the map is ready it
 * places a marker there and centres the map on it at zoom 15.
 */
package app.chat2;

import android.view.View;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mitanix.dimelosdk.R;

import app.chat.ChatMessage;

/**
 * Holder of a location message when maps can be shown: the template's text with a map of the
 * shared place. MessageAdapter destroys the map when the holder is recycled.
 */
public final class ProductViewHolder extends TemplateViewHolder {
    public MapView dispatcher;

    public ProductViewHolder(MessageAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.dispatcher = itemView.findViewById(R.id.dmx_chat_map_container);
        if (this.dispatcher != null) {
            this.dispatcher.onCreate(null);
        }
    }

    @Override public void bind(final ChatMessage message, int position) {
        super.bind(message, position);
        // A layout without the map view, or a message without a location, gets only the template
        // content.
        if (dispatcher != null && message.hasLocation()) {
            dispatcher.getMapAsync(map -> {
                LatLng place = new LatLng(message.location.latitude, message.location.longitude);
                map.addMarker(new MarkerOptions().position(place));
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(place, 15f));
            });
        }
    }
}
