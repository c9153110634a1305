/*
 * When a language is chosen in the spLangs spinner, stores its country code as the current game
 * language. It then redraws the login dialog's texts and reports the change to the SDK callback,
 * if one is set.
 */
package app.login2

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.R
import tortafen.octomobsdk.shared.PrefGame
import java.util.Locale
import ui.language.LanguageAdapter

class LanguageSelectedListener(private val fragment: LoginDialogFragment) :
    AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val adapter = fragment.requireView().findViewById<Spinner>(R.id.spLangs)?.adapter
        // The position indexes the adapter's loadLanguages() list, and the code is lowercased with
        // the device locale, so "EN" is stored as "en".
        PrefGame.currentLang =
            (adapter as LanguageAdapter).loadLanguages()[position].countryCode.lowercase(Locale.getDefault())
        fragment.setupViews()
        val callBack = TortaFen.getInstance().tortaFenCallBack
        callBack?.onLanguageChanged(PrefGame.currentLang)

    }
}
