/*
 * Holds one instance built by init from the stored creator. getInstance returns it, or throws
 * MessageException before init.
 */
package tortafen.octomobsdk

import android.app.Application
import api.MessageException

open class SingletonHolder<out T, in App: Application, SECRET: String, URL: String>(creator: (App, SECRET, URL) -> T) {

    @Volatile
    private var instance: T? = null

    private var creator: ((App, SECRET, URL) -> T)? = creator

    @Throws(MessageException::class)
    fun getInstance(): T {
        return instance ?: synchronized(this) {
            instance ?: throw MessageException("Please, init() the TortaFen SDK first.")
        }
    }

    fun init(app: App, secret: SECRET, baseUrl: URL) {
        // The creator is dropped after use, so a second init fails at creator!!.
        instance = creator!!(app, secret, baseUrl)
        creator = null
    }
}
