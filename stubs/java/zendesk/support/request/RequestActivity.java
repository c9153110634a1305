// Stand-in for the Zendesk support SDK's zendesk.support.request.RequestActivity (the SDK is not
// served here): the "new support request" screen, opened through builder()...show(context).
package zendesk.support.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/** The new request's screen; its intent carries the request's tags. */
public class RequestActivity extends Activity {

    public static final String EXTRA_TAGS = "zendesk.support.request.EXTRA_TAGS";

    public static Builder builder() {
        return new Builder();
    }

    /** Collects the new request's tags (the subject is not kept), then starts RequestActivity. */
    public static final class Builder {
        private final ArrayList<String> tags = new ArrayList<>();

        Builder() {
        }

        /**
         * This stub drops the subject, unlike the Zendesk SDK, which uses it as the new request's
         * subject.
         */
        public Builder withRequestSubject(String subject) {
            return this;
        }

        /** Null tags are skipped. */
        public Builder withTags(String... tags) {
            if (tags != null) {
                for (String tag : tags) {
                    if (tag != null) {
                        this.tags.add(tag);
                    }
                }
            }
            return this;
        }

        public Intent intent(Context context) {
            Intent intent = new Intent(context, RequestActivity.class);
            intent.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(tags));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        public void show(Context context) {
            context.startActivity(intent(context));
        }
    }
}
