package example

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.TortaFenHelper
import tortafen.octomobsdk.features.billing.Transaction

/**
 * The example game: it starts the SDK the way a game does and prints every callback it receives.
 * [BASE_URL] and [SECRET] are the game's settings; here they point at the game's server stand-in.
 */
class GameActivity : FragmentActivity() {

    companion object {
        /**
         * The stub.base system property overrides this default.
         */
        val BASE_URL: String = System.getProperty("stub.base", "sdkhost.example")
        const val SECRET = "stub-secret-key"
        /**
         * Every callback line is kept here, and ExampleHost polls this list for onServerChanged.
         */
        val reports = mutableListOf<String>()

        fun report(line: String) {
            reports.add(line)
            println("[example] $line")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this)) // the game's own view; the SDK attaches its popups to it
        // Once per process: a recreated activity finds the SDK already started.
        if (TortaFenHelper.getInstance() == null) TortaFenHelper.init(application, SECRET, BASE_URL)
        // Runs on every onCreate, including after recreation, so the SDK gets this activity
        // instance and a new callback object each time.
        TortaFenHelper.getInstance()!!.register(this, object : TortaFen.TortaFenCallBack {
            override fun onPurchased(sku: String, transaction: Transaction?) = report("onPurchased $sku $transaction")
            override fun onPayError(errorCode: Int, error: Throwable) = report("onPayError $errorCode ${error.message}")
            override fun onServerChangeError(error: Throwable) = report("onServerChangeError ${error.message}")
            override fun onServerChanged(server: String) = report("onServerChanged $server")
            override fun onLanguageChanged(language: String) = report("onLanguageChanged $language")
            override fun onUserAuthSuccess(gameUserId: Long, signature: String?) =
                report("onUserAuthSuccess $gameUserId $signature")
            override fun onUserAuthFailure(error: Throwable) = report("onUserAuthFailure ${error.message}")
        })
    }

    // Sign-in screens and the Huawei purchase screen report back through the SDK.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, whatever its requestCode, so the SDK can pick out its own
        // requests.
        TortaFen.getInstance().activityResult(requestCode, resultCode, data)
    }
}
