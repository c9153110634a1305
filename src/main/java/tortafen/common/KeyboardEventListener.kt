/*
 * Reports soft-keyboard open and close changes for an activity to a callback. The constructor
 * sends the current state once. After that, a global-layout listener on the root view calls the
 * callback only when the open state flips. The listener is attached in init and on each resume,
 * and removed on pause, following the activity lifecycle it registers with.
 */
package tortafen.common

import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import tortafen.sdk.util.getRootView
import tortafen.sdk.util.isKeyboardOpen

class KeyboardEventListener(private val activity: FragmentActivity, private val callback: (openKeyboard: Boolean) -> Unit) : LifecycleObserver {

    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Read when the listener object is built, before init runs. So the first layout pass
        // reports nothing unless the keyboard changed since construction.
        private var wasOpen = activity.isKeyboardOpen()

        override fun onGlobalLayout() {
            val nowOpen = activity.isKeyboardOpen()

            if (nowOpen == wasOpen) return
            else if (nowOpen) callback(true)
            else if (!nowOpen) callback(false)

            wasOpen = nowOpen
        }
    }

    init {
        val isOpen = activity.isKeyboardOpen()
        // Always reports once, even if nothing changed later. For example, a keyboard that starts
        // closed gives callback(false) right away.
        dispatchKeyboardState(isOpen)

        activity.lifecycle.addObserver(this)
        registerLayoutListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        activity.getRootView().viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        registerLayoutListener()
    }

    private fun registerLayoutListener() {
        // Removed first, so init and a resume together never add the listener twice.
        onLifecyclePause()
        activity.getRootView().viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun dispatchKeyboardState(isKeyboardOpen: Boolean) = if (isKeyboardOpen) {
        callback(true)
    } else if (!isKeyboardOpen) {
        callback(false)
    } else Unit
}
