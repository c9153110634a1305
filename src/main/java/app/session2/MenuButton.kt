package app.session2

import android.view.ViewGroup
import android.widget.Button
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefGame

/**
 * Adds the floating menu button over [parent] when the game enables it. Its place is a percentage
 * of the parent's size, its width and height are in dp; a click opens the actions dialog.
 */
fun drawMenuButton(parent: ViewGroup) {
    if (!PrefGame.showFloatingButton) return
    val button = Button(parent.context)
    button.text = TextUtils.localize("Menu")
    button.setOnClickListener { TortaFen.instance.showActionsMenu() }
    // fbWidth and fbHeight are in dp, so at density 2 a width of 60 dp becomes 120 px.
    val dp = parent.resources.displayMetrics.density
    parent.addView(button, ViewGroup.LayoutParams((PrefGame.fbWidth * dp).toInt(), (PrefGame.fbHeight * dp).toInt()))
    // The parent's current size is used, so before layout this is 0. With width 1000 px and
    // fbXPercent 25, x is 250.
    button.x = parent.width * PrefGame.fbXPercent / 100f
    button.y = parent.height * PrefGame.fbYPercent / 100f
}
