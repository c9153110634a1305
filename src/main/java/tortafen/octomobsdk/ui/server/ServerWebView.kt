package tortafen.octomobsdk.ui.server

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefSession
import app.webview2.createConfigContext
import app.webview2.SdkWebView

class ServerWebView : SdkWebView {

    override val TAG: String = "ServerWebView"

    /**
     * The getter is recomputed on each access, so every load uses the current base URL and session
     * key.
     */
    private val serverUrl: String
        get() = "https://core.${TortaFen.getInstance().baseUrl}/api/v2/game-servers/window?session_key=${PrefSession.gameSessionKey}"

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) :
            super(createConfigContext(context), attrs, defStyle)

    // Reconfigure once the parent is set
    override var parent: Any?
        get() = super.parent
        set(value) {
            super.parent = value
            super.configure()
        }

    lateinit var onServerSelected: (serverId: Int)->Unit

    init {
        configure()
    }

    override fun configure() {
        super.configure()
    }

    override fun onUrlNavigated(url: String?) {
        if (url == null) return
        if (url.startsWith("server://")) {
            val uri = Uri.parse(url)
            // A missing or non-numeric host becomes 0. Unlike the billing view, 0 is still passed
            // to the callback.
            val serverId = uri.host?.toIntOrNull() ?: 0
            onServerSelected.invoke(serverId)
        }
    }

    fun loadServerUrl() {
        loadUrl(serverUrl)
    }
}
