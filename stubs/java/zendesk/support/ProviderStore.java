// Stand-in for the Zendesk support SDK's zendesk.support.ProviderStore (the SDK is not served
// here): what Support.INSTANCE.provider() returns once initialised.
package zendesk.support;

/** Holds the providers of an initialised Support. */
public final class ProviderStore {

    private final RequestProvider requestProvider;

    ProviderStore(RequestProvider requestProvider) {
        this.requestProvider = requestProvider;
    }

    public RequestProvider requestProvider() {
        return requestProvider;
    }
}
