/*
 * Shared Google API client connection-failure listener whose handler has an empty body, so
 * failures reported to it have no effect.
 */
package app.google;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class ConnectionFailureListener implements GoogleApiClient.OnConnectionFailedListener {
    public static final ConnectionFailureListener instance = new ConnectionFailureListener();

    @Override
    public final void onConnectionFailed(final ConnectionResult result) {
    }
}
