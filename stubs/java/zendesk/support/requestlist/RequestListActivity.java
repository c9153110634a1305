// Stand-in for the Zendesk support SDK's zendesk.support.requestlist.RequestListActivity (the SDK
// is not served here): the screen listing the user's support requests, opened through
// builder().show(context).
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** The screen listing the user's requests. */
public class RequestListActivity extends Activity {

    public static Builder builder() {
        return new Builder();
    }

    /** Starts RequestListActivity. */
    public static final class Builder {
        Builder() {
        }

        public Intent intent(Context context) {
            Intent intent = new Intent(context, RequestListActivity.class);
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
