/*
 * Hosts a full-screen web game in the web view omwv and loads the URL stored in PrefGame. A single
 * main-thread Handler hides the system bars and action bar. scheduleAutoHide cancels any pending
 * autoHideRunnable and posts it again; that runnable hides the action bar, drops any pending show
 * request, and applies immersive flags 300 ms later. onPostCreate and onResume both schedule this
 * at 100 ms, so the bars are hidden again each time the activity returns. Pressing back opens a
 * quit confirmation and never finishes the activity directly.
 */
package tortafen.octomobsdk.ui.html

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_html.*
import tortafen.octomobsdk.R
import tortafen.octomobsdk.shared.PrefGame
import app.session2.TextUtils
import app.view.ConfirmDialog
import app.webview.HtmlGameChromeClient
import app.webview.HtmlGameWebViewClient

class HTMLGameActivity : AppCompatActivity() {
    private val handler = Handler()
    private val hideSystemUiRunnable = Runnable {
        // Sticky immersive mode lets a swipe reveal the bars for a moment before they hide again.
        // The stable, hide-navigation layout flags lay out content as if the bars were absent, so
        // the page does not jump when they come back.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
    private val showActionBarRunnable = Runnable { supportActionBar?.show() }
    private val autoHideRunnable = Runnable {
        supportActionBar?.hide()
        handler.removeCallbacks(showActionBarRunnable)
        handler.postDelayed(hideSystemUiRunnable, 300)
    }
    /**
     * Only one auto-hide is ever pending. For example, calls at 0 ms and 50 ms with 100 ms each
     * run the runnable once, at 150 ms.
     */
    fun scheduleAutoHide(delayMillis: Int) {
        handler.removeCallbacks(autoHideRunnable)
        handler.postDelayed(autoHideRunnable, delayMillis.toLong())
    }

    override fun onBackPressed() {
        try {
            val dialog = ConfirmDialog.newInstance(
                TextUtils.localize("Quit game"),
                TextUtils.localize("Are you sure you want to quit the game?")
            )
            // Declining adds no behaviour of its own here.
            dialog.negativeCallback = {}
            // Confirming ends the whole process, not just this activity.
            dialog.positiveCallback = {
                System.exit(0)
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(dialog, "Inform")
            // Allowing state loss lets the dialog be added even after state has been saved. The
            // catch below swallows any IllegalStateException, and back then does nothing.
            transaction.commitAllowingStateLoss()
        } catch (ignored: IllegalStateException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_html)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        omwv.setWebViewClient(HtmlGameWebViewClient(this))
        omwv.webChromeClient = HtmlGameChromeClient(this)
        omwv.parent = this
        omwv.reInit()
        val htmlGameUrl = PrefGame.htmlGameUrl
        // When no URL is stored, nothing is loaded.
        if(htmlGameUrl != null) omwv.loadUrl(htmlGameUrl)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        scheduleAutoHide(100)
    }

    override fun onResume() {
        super.onResume()
        scheduleAutoHide(100)
    }

    companion object {
        const val ZERO = 0
    }
}
