/*
 * Opens a payment dialog that asks the server for a payment session, then shows that session's
 * payment page. The caller sets transitData, playerId and payListener before the fragment is
 * added. onViewCreated requests the session and shows a progress bar until the reply comes back.
 * In standalone builds it then opens the page in the external browser and dismisses itself;
 * otherwise it loads the page in the embedded BillingWebView, whose purchase selections go to
 * payListener. Creating and destroying the dialog send shop_open and shop_close analytic events.
 */
package app.publish2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import app.session2.DialogUtils.browse
import app.view.BaseDialog
import network.TortaFenApi
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.R
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import network.billing.BillingTransitRequest
import network.billing.TransitPayload
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PublishType
import tortafen.octomobsdk.ui.pay.BillingWebView
import tortafen.sdk.util.beGone
import tortafen.sdk.util.beVisible
import tortafen.sdk.util.beVisibleIf
import tortafen.sdk.util.thenApi

class PayDialog : BaseDialog() {
    /**
     * Receives sku, pack id, type and session id for a chosen purchase. It must be assigned before
     * the web view reports a selection, or reading it throws.
     */
    lateinit var payListener: (String, Int, String, String) -> Unit
    var transitData: BillingTransitData? = null
    var sessionId: String? = null
    var playerId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendAnalyticEvent("shop_open", null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_pay, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            // Clears the default window background so only the inflated layout is drawn.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        view.findViewById<ProgressBar>(R.id.pb).beVisible()

        TortaFenApi("https://core.") {
            it.createPaymentSession(
                billingSessionRequest = BillingTransitRequest(TransitPayload(transitData?.data, playerId)),
                gameGUID = PrefSession.gameId
            ).thenApi({
                view.findViewById<ProgressBar>(R.id.pb).beGone()

                // Kept in a field so the purchase callback set below can read it when a sku is
                // chosen.
                sessionId = it.sessionId

                with(view.findViewById<BillingWebView>(R.id.wv)) {
                    // Links the web view back to this dialog.
                    parent = this@PayDialog

                    when (PrefGame.publishType) {
                        PublishType.STANDALONE -> {
                            // Standalone builds open the payment page in the external browser.
                            this@PayDialog.context?.browse(buildPaymentUrl(it.sessionId), true)
                            this@PayDialog.dismissDialog()
                        }
                        else -> loadUrl(buildPaymentUrl(it.sessionId))
                    }

                }
                // The lambda reads the sessionId field when a selection happens, not when it is
                // created, so the selection reports whatever session id is stored at that moment.
                if (sessionId != null)
                    view.findViewById<BillingWebView>(R.id.wv)
                        .onSkuSelected = { sku, packId, type ->
                            payListener(sku, packId, type, sessionId!!)
                        }
            }, {

            })
        }

    }

    fun buildPaymentUrl(sessionId: String?): String {
        return "https://core.${TortaFen.instance.baseUrl}/payment-sessions/$sessionId/window"
    }

    fun setLoading(loading: Boolean) {
        // Valid only while the fragment has a view; view!! throws before onCreateView returns and
        // after the view is destroyed.
        view!!.findViewById<ProgressBar>(R.id.pb).beVisibleIf(loading)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        sendAnalyticEvent("shop_close", null)
        super.onDestroy()
    }

    companion object {

    }
}
