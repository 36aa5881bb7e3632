/*
 * A JSON request whose getBody returns the bytes written so far to the shared output stream, read
 * at call time in place of the superclass's body.
 */
package app.chat2;

import com.android.volley.Response;

import app.network2.JsonRequest;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public final class BodyStream extends JsonRequest {
	public final ByteArrayOutputStream output;

	public BodyStream(String url, JSONObject body, Response.Listener successListener, Response.ErrorListener errorListener, ByteArrayOutputStream output) {
		super(url, body, successListener, errorListener);
		this.output = output;
	}

	@Override
	public final byte[] getBody() {
		return this.output.toByteArray();
	}
}
