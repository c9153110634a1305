package tortafen.octomobsdk.ui.pay

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import app.webview2.createConfigContext
import app.webview2.SdkWebView

class BillingWebView : SdkWebView {
    override val TAG: String = "BillingWebView"
    lateinit var onSkuSelected: (sku: String, packId: Int, productType: String)->Unit

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) :
            super(createConfigContext(context), attrs, defStyle)

    // Reconfigure once the parent is set
    override var parent: Any?
        get() = super.parent
        set(value) {
            // Configuring again after the assignment lets configuration see the new parent.
            super.parent = value
            super.configure()
        }
    init {
        configure()
    }

    override fun configure() {
        super.configure()
    }

    override fun onUrlNavigated(url: String?) {
        if (url == null) return
        if (url.startsWith("buy://")) {
            val uri = Uri.parse(url)
            val sku = uri.host
            // A missing last segment gives 0. A non-numeric segment makes toInt throw.
            val value = uri.lastPathSegment?.toInt() ?: 0
            // Defaults to "consumable" when the URL has no type query.
            val productType = uri.getQueryParameter("type") ?: "consumable"
            // A missing host or a pack id of 0 drops the selection silently.
            if (sku == null || value == 0) return
            onSkuSelected.invoke(sku, value, productType)
        }
    }

}
