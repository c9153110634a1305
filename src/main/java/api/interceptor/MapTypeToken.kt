package api.interceptor

import com.google.gson.reflect.TypeToken

/**
 * Gson type a request body is parsed into before it is signed.
 */
class MapTypeToken : TypeToken<Map<String, Any?>>()
