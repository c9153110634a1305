/*
 * Judges whether the soft keyboard is open by comparing the content view's height with the
 * window's visible frame.
 */
@file:JvmName("ActivityKt")

package tortafen.sdk.util

import android.app.Activity
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

internal fun Activity.getRootView(): View {
    return findViewById<View>(android.R.id.content)
}

internal fun Activity.isKeyboardOpen(): Boolean {
    val visibleBounds = Rect()
    this.getRootView().getWindowVisibleDisplayFrame(visibleBounds)
    // A height gap above 50dp, converted to pixels for this screen density, counts as an open
    // keyboard.
    val heightDiff: Int = getRootView().getHeight() - visibleBounds.height()
    val marginOfError = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50F, this.getResources().displayMetrics))
    return heightDiff > marginOfError
}
