package api.interceptor

import com.google.gson.reflect.TypeToken

/**
 * Gson type of a request body read as a map, the type ParamsDeserializer is registered for.
 */
class ParamsTypeToken : TypeToken<Map<String, Any?>>()
