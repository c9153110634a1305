/*
 * Signs each outgoing request with a lowercase SHA-256 hex digest, which it sends in an
 * Octo-Signature header. The hashed string is built in a fixed order. First come the "octo-"
 * headers as sorted key=value pairs, using the lowercased name and the first value only. Next come
 * path segments marked with "!secured!", with the marker stripped, in URL order. Then come the
 * sorted top-level JSON body entries, and last the TortaFen secret key.
 */
package api.interceptor

import com.google.gson.GsonBuilder
import java.security.MessageDigest
import java.util.Locale
import tortafen.octomobsdk.TortaFen
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class SignatureInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val headerParamsList = mutableListOf<String>()
        val pathParamsList = mutableListOf<String>()
        val bodyParamsList = mutableListOf<String>()
        val secretKey = TortaFen.getInstance().secretKey

        val request = chain.request()

        for ((key, value) in request.headers.toMultimap()) {
            if (key.startsWith("octo-", true)) {
                headerParamsList.add("${key.lowercase(Locale.US)}=${value[0]}")
            }
        }

        for (path in request.url.encodedPathSegments) {
            if (path.startsWith("!secured!")) {
                pathParamsList.add(path.replace("!secured!", ""))
            }
        }

        // The marker is stripped from the whole URL string, not only the path, so the server never
        // sees it.
        val securedRequest = request.newBuilder().url(request.url.toString().replace("!secured!", "")).build()

        request.body?.let {
            // Only a declared length of zero skips the body, and an unknown length (-1) is still
            // read and parsed.
            if (it.contentLength() != 0L) {
                val gson = GsonBuilder().apply {
                    registerTypeAdapter(ParamsTypeToken().getType(), ParamsDeserializer())
                }.create()

                val type = MapTypeToken().type

                val buffer = Buffer()
                it.writeTo(buffer)

                val map: Map<String, Any?> = gson.fromJson(buffer.readUtf8(), type)

                for ((key, value) in map) {
                    bodyParamsList.add("$key=$value")
                }
            }
        }

        val finalString = "${headerParamsList.sorted().joinToString("")}${pathParamsList.joinToString("")}${bodyParamsList.sorted().joinToString("")}$secretKey"

        val builder = securedRequest.newBuilder()
        val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
        val bytes: ByteArray = digest.digest(finalString.toByteArray())

        var sha256 = ""

        // "%02x" gives two hex digits per byte, including negative bytes, so the 32-byte digest
        // becomes 64 characters.
        for (byte in bytes.indices) {
            sha256 += String.format("%02x", bytes[byte])
        }

        return chain.proceed(builder.addHeader("Octo-Signature", sha256).build())
    }
}
