/*
 * Provides string helpers: AES encryption with upper-case hex output and its reverse, plus lookup
 * of localized strings. encrypt and decrypt both build their key from ValueFormats.valueFormat, so
 * decrypt undoes encrypt only while that key stays the same. localize parses the stored JSON
 * locale map on every call and picks a translation by the current game language.
 */
package app.session2

import app.links.Translation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.StringBuffer
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefLocales

object TextUtils {
    private const val HEX_DIGITS = "0123456789ABCDEF"

    // Encrypts the text with AES and returns it as upper-case hex.
    fun encrypt(text: String): String {
        val key = SecretKeySpec(ValueFormats.valueFormat, "AES").encoded
        val bytes = text.toByteArray()
        val spec = SecretKeySpec(key, "AES")
        // Uses the security provider's default mode and padding for "AES"; decrypt requests the
        // same transformation.
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.ENCRYPT_MODE, spec)
        val encrypted: ByteArray? = cipher.doFinal(bytes)
        if (encrypted == null)
            return ""
        val buffer = StringBuffer(encrypted.size * 2)
        for (b in encrypted) {
            // Each byte becomes two hex digits, high nibble first. For example, byte -85 becomes
            // int 0xFFFFFFAB; shifting right by 4 and masking with 0xf gives A, and masking alone
            // gives B, so the output is "AB".
            buffer.append(HEX_DIGITS[b.toInt() shr 4 and 0xf]).append(HEX_DIGITS[b.toInt() and 0xf])
        }
        return buffer.toString()
    }

    // Reverses encrypt: parses the hex text and decrypts it with AES.
    fun decrypt(text: String): String {
        val length = text.length / 2
        val bytes = ByteArray(length)
        for (i in 0 until length) {
            val index = i * 2
            // Each pair of characters is parsed as a base-16 number and narrowed to a byte, so
            // "AB" gives 171, then -85. An odd trailing character is dropped by the integer
            // division above.
            bytes[i] = Integer.valueOf(text.substring(index, index + 2), 16).toByte()
        }
        val spec = SecretKeySpec(ValueFormats.valueFormat, "AES")
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, spec)
        return String(cipher.doFinal(bytes))
    }

    fun localize(str: String)
        = if (PrefLocales.localesMap.isNullOrBlank())
        str
    else {
        val map: Map<String, Translation> =
            Gson().fromJson(
                PrefLocales.localesMap,
                object : TypeToken<Map<String, Translation>>() {}.type
            )

        if (map.containsKey(str))
            // Only eight language codes are mapped. Another language, a missing key or a null
            // translation field returns the input string; for example, with language "de" and a
            // missing de value, str comes back.
            when (PrefGame.currentLang) {
                "ru" -> map[str]?.ru ?: str
                "ro" -> map[str]?.ro ?: str
                "fr" -> map[str]?.fr ?: str
                "es" -> map[str]?.es ?: str
                "pl" -> map[str]?.pl ?: str
                "it" -> map[str]?.it ?: str
                "cs" -> map[str]?.cs ?: str
                "de" -> map[str]?.de ?: str
                else -> str
            }
        else
            str
    }
}
