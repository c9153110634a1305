package app.session2

import android.view.ViewGroup
import android.widget.Button
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefGame

/**
 * Adds the floating menu button over [parent] when the game enables it. Position and size are
 * percentages of the parent's size; a click opens the actions dialog.
 */
fun drawMenuButton(parent: ViewGroup) {
    if (!PrefGame.showFloatingButton) return
    val button = Button(parent.context)
    button.text = TextUtils.localized("Menu")
    button.setOnClickListener { TortaFen.instance.showActionsMenu() }
    parent.addView(
        button,
        ViewGroup.LayoutParams(parent.width * PrefGame.fbWidth / 100, parent.height * PrefGame.fbHeight / 100)
    )
    button.x = parent.width * PrefGame.fbXPercent / 100f
    button.y = parent.height * PrefGame.fbYPercent / 100f
}
