/*
 * Request queue that adds the current JWT header to each BaseRequest before queuing it.
 */
package app.network2;

import app.chat2.ChatConfig;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

public final class JwtRequest extends RequestQueue {

    public final ChatConfig jwtProvider;

    public JwtRequest(DiskBasedCache volleyHttpStack, BasicNetwork cacheAdapter, ChatConfig jwtProvider) {
        // Passes the cache first and the network second, with a pool of one dispatch thread, so
        // requests go out one at a time.
        super(volleyHttpStack, cacheAdapter, 1);
        this.jwtProvider = jwtProvider;
    }

    @Override
    public final Request add(Request request) {

        // Without an injected config, the shared instance is looked up on every add.
        ChatConfig manager = this.jwtProvider != null ? this.jwtProvider : ChatConfig.getInstance();
        // Attach the current JWT, if any, to app requests before queuing them.
        if (request instanceof BaseRequest) {

            BaseRequest jwtRequest = (BaseRequest) request;
            String jwt = manager.buildJwt();

            // With no token, the request is queued without the header; other Request types are
            // never changed.
            if (jwt != null) {
                jwtRequest.addHeader("X-DML-JWT", jwt);
            }

        }

        // The header is added before queuing, so it is already set when a dispatcher sends the
        // request.
        return super.add(request);

    }

}
