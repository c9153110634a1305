// Stand-in for the Zendesk support SDK's zendesk.support.request.RequestActivity (the SDK is not
// served here): the "new support request" screen, opened through builder()...show(context).
package zendesk.support.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

/** Shows the subject and tags a new request would carry. */
public class RequestActivity extends Activity {

    public static final String EXTRA_SUBJECT = "zendesk.support.request.EXTRA_SUBJECT";
    public static final String EXTRA_TAGS = "zendesk.support.request.EXTRA_TAGS";

    public static Builder builder() {
        return new Builder();
    }

    /** Collects the new request's subject and tags, then starts RequestActivity. */
    public static final class Builder {
        private String subject;
        private final ArrayList<String> tags = new ArrayList<>();

        Builder() {
        }

        public Builder withRequestSubject(String subject) {
            this.subject = subject;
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
            intent.putExtra(EXTRA_SUBJECT, subject);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String subject = intent.getStringExtra(EXTRA_SUBJECT);
        ArrayList<String> tags = intent.getStringArrayListExtra(EXTRA_TAGS);
        TextView text = new TextView(this);
        text.setText((subject == null ? "" : subject)
                + "\n" + (tags == null ? "" : TextUtils.join(", ", tags)));
        setContentView(text);
    }
}
