/*
 * Copies the current game user GUID to the clipboard as plain text and confirms with a short
 * toast. The clip label is the localized word "Account", but the toast text is fixed English.
 */
package app.login2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import app.session2.TextUtils
import tortafen.octomobsdk.shared.PrefSession

class CopyAccountClickListener(private val fragment: LoginDialogFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // requireActivity throws if the fragment is detached at click time.
        val clipboard =
            fragment.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(TextUtils.localize("Account"), PrefSession.gameUserGUID.toString())
        clipboard.setPrimaryClip(clip)
        val toast = Toast.makeText(fragment.requireActivity(), "Copied to clipboard.", Toast.LENGTH_SHORT)
        toast.show()
    }
}
