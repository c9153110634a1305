/*
 * A DialogFragment base that locks the host activity's screen orientation while it is open and
 * restores it on dismissal, gives the window a pop-up animation, and posts deferred DelayedRefresh
 * or DelayedKeyboardHide runnables when the dialog resumes, its window gains focus or the keyboard
 * opens or closes. onCreate records the activity's requested orientation before locking it, and
 * dismissDialog restores it, runs onDismissCallback and then dismisses allowing state loss. The
 * window focus listener is attached in setupDialog and detached in onStop. onDestroyView calls
 * clearViews so subclasses can drop view references.
 */
package app.view

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.ViewTreeObserver
import androidx.fragment.app.DialogFragment
import tortafen.common.KeyboardEventListener
import tortafen.octomobsdk.R

@Suppress("unused")
open class BaseDialog : DialogFragment() {

    val logTag: String? = javaClass.canonicalName
    var onDismissCallback: (() -> Unit)? = null
     /**
      * Captured in onCreate; it stays null when no activity is attached, and then dismissDialog
      * leaves the orientation alone.
      */
     var savedOrientation: Int? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimationPopUp
    }

    override fun onResume() {
        super.onResume()
        // A Handler built with no looper uses the current thread's looper, so the refresh runs on
        // the main thread after this lifecycle call returns.
        Handler().postDelayed(DelayedRefresh(this), 1)
    }

    override fun onStop() {
        dialog?.window?.decorView?.viewTreeObserver?.removeOnWindowFocusChangeListener(focusListener)
        super.onStop()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.window?.decorView?.viewTreeObserver?.addOnWindowFocusChangeListener(focusListener)
    }

    private val focusListener = object : ViewTreeObserver.OnWindowFocusChangeListener {
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            if (hasFocus) {

                Handler().postDelayed(DelayedRefresh(this@BaseDialog), 1)
            }

        }
    }

    open fun clearViews() {

    }

     /**
      * The order is restore orientation, notify the callback, then dismiss; a failure while
      * dismissing is printed rather than thrown to the caller.
      */
     fun dismissDialog() {
        if(savedOrientation!=null) {
            activity?.requestedOrientation = savedOrientation as Int
        }
        onDismissCallback?.invoke()
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // BaseDialog's own style, which subclasses may replace by calling setStyle again after
        // super.onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme)
        super.onCreate(savedInstanceState)
        savedOrientation = activity?.requestedOrientation
        // SCREEN_ORIENTATION_LOCKED holds the current rotation until dismissDialog puts back the
        // saved value.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        if (activity != null) {
            // An open keyboard posts DelayedKeyboardHide and a closed one posts DelayedRefresh,
            // each one millisecond later.
            KeyboardEventListener(requireActivity()) { isOpen ->
                if (isOpen) {
                    Handler().postDelayed(DelayedKeyboardHide(this), 1)
                } else {
                    Handler().postDelayed(DelayedRefresh(this), 1)
                }
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                // Back goes through dismissDialog so the orientation is restored and the callback
                // fires; a dialog that is not cancelable stays open.
                if (isCancelable) dismissDialog()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }


    companion object {
        const val ZERO = 0
    }


}
