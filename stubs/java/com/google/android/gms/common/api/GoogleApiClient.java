// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not served
// here; ConnectionResult is the real one from play-services-basement). There is no Play services
// process: an auto-managed client counts as connected once built, and it only keeps the options
// each API was added with, which the sign-in stand-in reads to build its sign-in screen.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Object> apiOptions;
    private boolean connected;

    GoogleApiClient(Context context, Map<Api<?>, Object> apiOptions, boolean connected) {
        this.context = context;
        this.apiOptions = apiOptions;
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Nothing is cached beyond the client, so this only leaves the client connected. */
    public void clearDefaultAccountAndReconnect() {
        connected = true;
    }

    /** Stand-in plumbing: the context the client was built with. */
    public Context getContext() {
        return context;
    }

    /** Stand-in plumbing: the options given to addApi for this API, or null. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apiOptions.get(api);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apiOptions = new HashMap<>();
        private boolean autoManaged;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The activity and listener are ignored. The real client connects with the activity's
         * lifecycle and reports failures to the listener.
         */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            autoManaged = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apiOptions.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new HashMap<>(apiOptions), autoManaged);
        }
    }
}
