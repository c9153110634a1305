// Stand-in for the Zendesk support SDK's zendesk.support.Support (the SDK is not served here).
// init holds the Zendesk account settings; provider() is null until init has run.
package zendesk.support;

/** Entry point of the support SDK: one instance, INSTANCE. */
public enum Support {
    INSTANCE;

    private String url;
    private String appId;
    private String clientId;
    private ProviderStore providerStore;

    /**
     * Stores the Zendesk account settings (the SDK's stored zendesk url, app id and client id) and
     * makes provider() available. Calling it again replaces the settings and keeps the requests
     * already held.
     */
    public synchronized void init(String url, String appId, String clientId) {
        this.url = url;
        this.appId = appId;
        this.clientId = clientId;
        if (providerStore == null) {
            providerStore = new ProviderStore(new RequestProvider());
        }
    }

    /** The providers, or null while Support is not initialised. */
    public synchronized ProviderStore provider() {
        return providerStore;
    }

    public synchronized String getUrl() {
        return url;
    }

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized String getClientId() {
        return clientId;
    }

    /** Test hook: back to the uninitialised state, dropping settings and requests. */
    public synchronized void reset() {
        url = null;
        appId = null;
        clientId = null;
        providerStore = null;
    }
}
