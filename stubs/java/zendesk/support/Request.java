// Stand-in for the Zendesk support SDK's zendesk.support.Request (the SDK is not served here):
// one support request (ticket).
package zendesk.support;

/** A support request: its ticket id. */
public final class Request {

    private final String id;

    Request(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
