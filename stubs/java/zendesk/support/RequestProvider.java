// Stand-in for the Zendesk support SDK's zendesk.support.RequestProvider (the SDK is not served
// here). The user's support requests are kept in memory; tests add them with addRequest.
package zendesk.support;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The user's support requests (tickets). */
public final class RequestProvider {

    private final List<Request> requests = new ArrayList<>();
    private ErrorResponse failNext;

    /**
     * Answers at once, on the calling thread, through callback.onSuccess with a snapshot of the
     * requests held (an empty list when there are none), or through onError after failNextLookup.
     * A null callback does nothing.
     */
    public void getAllRequests(ZendeskCallback<? super List<Request>> callback) {
        List<Request> snapshot;
        ErrorResponse error;
        synchronized (requests) {
            snapshot = Collections.unmodifiableList(new ArrayList<>(requests));
            error = failNext;
            failNext = null;
        }
        if (callback != null && error != null) {
            callback.onError(error);
        } else if (callback != null) {
            callback.onSuccess(snapshot);
        }
    }

    /** Test hook: the next getAllRequests fails with the reason. */
    public void failNextLookup(String reason) {
        synchronized (requests) {
            failNext = new ErrorResponse(reason);
        }
    }

    /** Test hook: adds a request with the given id, and returns it. */
    public Request addRequest(String id) {
        Request request = new Request(id);
        synchronized (requests) {
            requests.add(request);
        }
        return request;
    }
}
