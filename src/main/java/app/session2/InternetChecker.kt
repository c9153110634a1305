/*
 * Checks reachability by opening a TCP connection to the SDK base host on port 80. Constructing
 * the object starts the check in the background, and the result arrives on the callback.
 */
package app.session2

import android.os.AsyncTask
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import tortafen.octomobsdk.TortaFen

class InternetChecker(val onInternetChecked: (Boolean) -> Unit) : AsyncTask<Void?, Void?, Boolean>() {
    override fun doInBackground(vararg params: Void?): Boolean? {
        return try {
            val socket = Socket()
            // Waits at most 1500 ms; a timeout or refused connection raises an IOException, giving
            // false.
            socket.connect(InetSocketAddress(TortaFen.getInstance().baseUrl, 80), 1500)
            socket.close()
            true
        } catch (e: IOException) {
            false
        }
    }

    override fun onPostExecute(result: Boolean?) {
        onInternetChecked(result!!)
    }

    init {
        execute()
    }
}
