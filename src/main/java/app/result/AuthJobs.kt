package app.result

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.rx.rxString
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tortafen.authsocial.intenal.webview.EnhanceWebView

/**
 * OAuth screen: shows the provider's authorize page, and once it redirects with a code, exchanges
 * the code at the token URL and returns the response through ActivityResultConsumer.
 */
class AuthJobs : AppCompatActivity() {
    /**
     * Cleared in onDestroy, which disposes a pending token request so its result never reaches a
     * finished activity.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(OAuthJobLauncher.EXTRA_TITLE)
        val webView = EnhanceWebView(this)
        webView.callback = AuthRedirectClient(this)
        setContentView(webView)
        // Without a URL extra, an empty string is loaded.
        webView.loadUrl(intent.getStringExtra(OAuthJobLauncher.EXTRA_URL) ?: "")
    }

    /**
     * Posts the launch params plus the code as a form to the token URL. The request runs on the io
     * scheduler and the result arrives on the main thread.
     */
    fun onAuthCode(code: String) {
        @Suppress("UNCHECKED_CAST")
        val params = intent.getSerializableExtra(OAuthJobLauncher.EXTRA_PARAMS) as HashMap<String, String>?
        val parameters = (params ?: hashMapOf()).toList() + ("code" to code)
        // JSON is asked for, since the callers read access_token from a JSON object.
        val disposable = (intent.getStringExtra(OAuthJobLauncher.EXTRA_TOKEN_URL) ?: "")
            .httpPost(parameters)
            .header("Accept" to "application/json")
            .rxString()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActivityResultConsumer<Any, Any>(this))
        // Kept here so onDestroy can dispose it.
        disposables.add(disposable)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
