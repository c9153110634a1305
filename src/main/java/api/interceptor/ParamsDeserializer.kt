package api.interceptor

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Keeps each top-level body value as the text the server signs: strings bare, every other value as
 * its JSON text, so a number stays 5 rather than Gson's 5.0.
 */
class ParamsDeserializer : JsonDeserializer<Map<String, Any?>> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Map<String, Any?> {
        // A LinkedHashMap keeps the body's key order.
        val map = LinkedHashMap<String, Any?>()
        for ((key, value) in json.asJsonObject.entrySet()) {
            // Example: {"a":"x","n":5,"o":{"k":1},"z":null} gives a=x, n=5, o={"k":1} and z=null
            // as the four-letter text.
            map[key] = if (value.isJsonPrimitive && value.asJsonPrimitive.isString) value.asString else value.toString()
        }
        return map
    }
}
