/*
 * Feeds list and drop-down rows from PrefGame.supportedLangs instead of ArrayAdapter's own
 * storage. getCount and getItem rebuild the list through loadLanguages on each call. Both row
 * kinds go through getLanguageView, which reuses convertView when given and shows either the flag
 * or the uppercased code.
 */
package ui.language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import tortafen.octomobsdk.R
import tortafen.octomobsdk.shared.PrefGame
import tortafen.sdk.util.beGoneIf
import java.util.Locale

class LanguageAdapter(ctx: Context) : ArrayAdapter<Language>(ctx, 0) {


    fun loadLanguages(): List<Language> {
        // Codes match exactly, so "ro" gets flag_ro while "pt" or "EN" gets null.
        return PrefGame.supportedLangs.map {
            Language(it, when (it) {
                "en" -> R.drawable.flag_en
                "ro" -> R.drawable.flag_ro
                "ru" -> R.drawable.flag_ru
                "pl" -> R.drawable.flag_pl
                "fr" -> R.drawable.flag_fr
                "de" -> R.drawable.flag_de
                "it" -> R.drawable.flag_it
                "es" -> R.drawable.flag_es
                "cz" -> R.drawable.flag_cz
                else -> null
            })
        }

    }

    /**
     * Each call rebuilds the list, so positions follow supportedLangs at that moment, and an index
     * past its size throws.
     */
    override fun getItem(position: Int) = loadLanguages()[position]
    override fun getCount() = loadLanguages().size


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getLanguageView(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getLanguageView(position, convertView, parent)
    }

    fun getLanguageView(position: Int, convertView: View?, parent: ViewGroup): View {
        val lang = loadLanguages()[position]
        var v = convertView
        // Inflates only when there is no recycled row to reuse.
        if (v == null) {
            val inflater = LayoutInflater.from(context)
            v = inflater.inflate(R.layout.item_lang, parent, false)
        }

        v?.let {


            lang?.let {
                val resId = it.icon

                // A recycled row may still show an earlier flag, so a missing icon clears the
                // image rather than leaving it.
                if (resId != null) {
                    with( v.findViewById<ImageView>(R.id.ivCountry)) {
                        setImageResource(resId)

                    }
                } else v.findViewById<ImageView>(R.id.ivCountry).setImageDrawable(null)


                // For example "pl" sets text "PL" but hides it because a flag exists, while an
                // unknown code stays visible as text.
                with( v.findViewById<TextView>(R.id.tvCountry)) {
                    text = it.countryCode.uppercase(Locale.getDefault())
                    // show text only if there is no flag
                    beGoneIf(lang.icon != null)
                }

            }
        }

        // v is non-null here, either the given convertView or a fresh inflation.
        return v!!
    }


}
