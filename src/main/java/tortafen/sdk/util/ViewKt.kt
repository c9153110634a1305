/*
 * Visibility shortcuts; hiding uses GONE, so hidden views take no layout space.
 */
package tortafen.sdk.util

import android.view.View

fun View.beGone() {
    visibility = View.GONE
}

fun View.beGoneIf(condition: Boolean) {
    beVisibleIf(!condition)
}

fun View.beVisible() {
    visibility = View.VISIBLE
}

fun View.beVisibleIf(condition: Boolean) {
    if (condition) beVisible() else beGone()
}
