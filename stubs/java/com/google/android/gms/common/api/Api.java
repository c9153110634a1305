// Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served here):
// only a named key that GoogleApiClient.Builder.addApi takes together with its options.
package com.google.android.gms.common.api;

public final class Api<O> {
    public Api(String name) {
    }
}
