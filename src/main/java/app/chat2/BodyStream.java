package app.chat2;

import app.core.data.DataHolder;
import app.listeners.ResponseListener;
import app.network2.JsonRequest;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * A JSON request whose body is the bytes of the supplied stream at send time, rather than the body
 * built from the JSON.
 */
public final class BodyStream extends JsonRequest {
	public final ByteArrayOutputStream output;

	public BodyStream(String url, JSONObject body, ResponseListener successListener, DataHolder errorListener, ByteArrayOutputStream output) {
		super(url, body, successListener, errorListener);
		this.output = output;
	}

	@Override
	public final byte[] getBody() {
		return this.output.toByteArray();
	}
}
