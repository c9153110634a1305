/*
 * Opens a support screen that depends on the result of a support request-list fetch.
 */
package app.feedback

import android.content.Context
import tortafen.octomobsdk.shared.PrefGame
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import zendesk.support.request.RequestActivity
import zendesk.support.requestlist.RequestListActivity

class SupportRequestCallback(private val context: Context) :
    ZendeskCallback<Any>() {

    override fun onSuccess(result: Any?) {
        // A null or empty list means there are no existing requests, so a new-request form opens
        // with the app's label as its subject and "android" plus the game bundle as tags; any
        // other list opens the existing requests.
        if (result == null || (result as List<*>).isEmpty()) {
            RequestActivity.builder()
                .withRequestSubject(context.applicationInfo.loadLabel(context.packageManager).toString())
                .withTags("android", PrefGame.gameBundle)
                .show(context)
        } else {
            // init request list
            RequestListActivity.builder().show(context)
        }
    }

    /**
     * A failed fetch falls back to the same new-request form as the empty case.
     */
    override fun onError(errorResponse: ErrorResponse?) {
        RequestActivity.builder()
            .withRequestSubject(context.applicationInfo.loadLabel(context.packageManager).toString())
            .withTags("android", PrefGame.gameBundle)
            .show(context)
    }

}
