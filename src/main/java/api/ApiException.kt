/*
 * An IOException carrying the server's message and an optional, changeable error code.
 */
package api

import java.io.IOException

class ApiException(message: String, var code: Int?) : IOException(message)
