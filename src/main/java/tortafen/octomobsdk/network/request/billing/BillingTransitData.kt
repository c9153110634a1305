/*
 * Holds a billing payload as an optional key plus a value; data returns mapOf(key to value) when
 * key is non-null, and otherwise the value itself.
 */
package tortafen.octomobsdk.network.request.billing

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class BillingTransitData(@SerializedName("key") var key: String? = null,
                          @SerializedName("value") var value: Any
) {
    // Stored value is kept but the getter always derives the result from key/value
    var data: Any? = null
        get() = key?.let {
            return mapOf(it to value)
        } ?: value

    constructor(value : String) : this(null, mapOf("billing_data" to value))
    constructor(value: Map<String, Any>) : this(null, value)
    /**
     * Gson parses the JSON text into a HashMap, which becomes the value.
     */
    constructor(json: JSONObject) : this(null, Gson().fromJson(json.toString(), HashMap::class.java))
}
