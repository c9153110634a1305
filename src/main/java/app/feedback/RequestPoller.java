/*
 * Keeps a repeating poll of support requests going on the SDK's main handler. Each run asks the
 * Zendesk support provider for all requests and passes a TicketListCallback. It then posts itself
 * again.
 */
package app.feedback;

import tortafen.octomobsdk.TortaFenHelper;

import zendesk.support.ProviderStore;
import zendesk.support.RequestProvider;
import zendesk.support.Support;

public final class RequestPoller {

    // Fetches all support requests and reschedules itself every minute.
    public static final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            RequestProvider provider;
            ProviderStore store = Support.INSTANCE.provider();
            if (store != null) {
                provider = store.requestProvider();
            } else {
                provider = null;
            }
            // When the provider store or request provider is missing, the fetch is skipped for
            // this run.
            if (provider != null) {
                provider.getAllRequests(new TicketListCallback());
            }
            // This repost runs even when the fetch was skipped, so the loop keeps going until
            // someone removes the callback from the handler.
            TortaFenHelper.getInstance().getMainHandler$octomobsdk_release().postDelayed(this, 60000L);
        }
    };
}
