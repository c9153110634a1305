// Stand-in for the Zendesk support SDK's zendesk.support.requestlist.RequestListActivity (the SDK
// is not served here): the screen listing the user's support requests, opened through
// builder().show(context).
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

import zendesk.support.ProviderStore;
import zendesk.support.Request;
import zendesk.support.Support;

/** Lists the requests held by Support's request provider, one line each. */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView text = new TextView(this);
        setContentView(text);
        ProviderStore store = Support.INSTANCE.provider();
        if (store == null) {
            return;
        }
        store.requestProvider().getAllRequests(new ZendeskCallback<List<Request>>() {
            @Override
            public void onSuccess(List<Request> result) {
                StringBuilder lines = new StringBuilder();
                for (Request request : result) {
                    lines.append(request.getId())
                            .append(" (").append(request.getCommentCount()).append(" comments)\n");
                }
                text.setText(lines);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }
}
