/*
 * Provider login handlers extend this base. Subclasses implement start and onActivityResult and
 * report through notifySuccess or notifyError. These pass exactly one non-null argument to the
 * listener's onComplete, and outcomes are dropped while no listener is set.
 */
package auth.core

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.callback.LoginCallback
import app.login.LoginResultItem
import app.ref.WeakRefs
import io.reactivex.disposables.CompositeDisposable

abstract class AuthHandler(childActivity: FragmentActivity?) {
    @JvmSynthetic
    var listener: LoginCallback? = null
    @JvmSynthetic
    val disposables = CompositeDisposable()
    @JvmSynthetic
    val activityHolder = WeakRefs.create<FragmentActivity?>(null)

    /**
     * The activity is reached through a weak-reference holder, so it can read as null once the
     * activity has been released.
     */
    var activity: FragmentActivity? by activityHolder

    init {
        this.activity = childActivity
    }

    @JvmSynthetic
    abstract fun start()
    @JvmSynthetic
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    @JvmSynthetic
    fun notifySuccess(loginResultItem: LoginResultItem) {
        listener?.onComplete(loginResultItem, null)
    }

    @JvmSynthetic
    fun notifyError(exception: Exception) {
        listener?.onComplete(null, exception)
    }
}
