package app.ref

import java.security.SecureRandom

/**
 * Random letters and digits, e.g. for an OAuth state value.
 */
object RandomStrings {
    private const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    private val random = SecureRandom()

    /**
     * Each of the 62 characters is equally likely, and a length of 0 or less returns an empty
     * string.
     */
    @JvmStatic
    fun generate(length: Int): String = (1..length).map { CHARS[random.nextInt(CHARS.length)] }.joinToString("")
}
