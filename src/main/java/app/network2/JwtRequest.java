package app.network2;

import app.config.AuthConfig;

import app.netcore.Request;

import app.nettools.CacheAdapter;

import app.provider.ValueHolder;

import app.queue.RequestQueue;

import app.session.AuthContext;
import app.session.AuthManager;

import com.android.volley.toolbox.d_2;

/**
 * Request queue that stamps the current JWT on app requests as they are added.
 */
public final class JwtRequest extends RequestQueue {

    public final ValueHolder jwtProvider;

    public JwtRequest(d_2 volleyHttpStack, CacheAdapter cacheAdapter, ValueHolder jwtProvider) {
        super(volleyHttpStack, cacheAdapter, 1);
        this.jwtProvider = jwtProvider;
    }

    @Override
    public final void add(Request request) {

        // The token is read on every add, so requests queued after a token change carry the new
        // one.
        AuthManager manager = ((AuthContext) this.jwtProvider.value).authManager;
        AuthConfig config = manager.config;
        // Attach the current JWT, if any, to app requests before queuing them.
        if (request instanceof BaseRequest) {

            BaseRequest jwtRequest = (BaseRequest) request;
            String jwt = manager.getJwt();

            // Without a token the request is still queued, just with no JWT header.
            if (jwt != null) {
                jwtRequest.addHeader("X-DML-JWT", jwt);
            }

        }

        super.add(request);

    }

}
