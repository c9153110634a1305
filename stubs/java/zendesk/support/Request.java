// Stand-in for the Zendesk support SDK's zendesk.support.Request (the SDK is not served here):
// one support request (ticket) with its comments.
package zendesk.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A support request: its ticket id and the text of its comments. */
public final class Request {

    private final String id;
    private final List<String> comments;

    Request(String id, List<String> comments) {
        this.id = id;
        this.comments = Collections.unmodifiableList(new ArrayList<>(comments));
    }

    public String getId() {
        return id;
    }

    public List<String> getComments() {
        return comments;
    }

    public int getCommentCount() {
        return comments.size();
    }
}
