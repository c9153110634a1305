/*
 * Turns an Rx result into the AuthJobs activity's result, then finishes it: success returns the
 * string in an Intent extra with RESULT_OK, failure sets code 2.
 */
package app.result;

import android.app.Activity;
import android.content.Intent;

import com.github.kittinunf.result.Result;

import io.reactivex.functions.BiConsumer;

public final class ActivityResultConsumer<T1, T2> implements BiConsumer<Result<String, Exception>, Throwable> {
    public final AuthJobs activity;

    @Override
    public void accept(Result<String, Exception> result, Throwable throwable) {
        // With throwable set, the || short-circuits so result is never read; a null success value
        // also counts as failure.
        if (throwable != null || result.component1() == null) {
            activity.setResult(2);
        } else {
            String str = result.component1();
            String KEY = "5007b400-fe6c-4e65-834b-42ec5b91cd6e";
            Intent intent = new Intent();
            intent.putExtra(KEY, str);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }

    public ActivityResultConsumer(AuthJobs activity) {
        this.activity = activity;
    }
}
