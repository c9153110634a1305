package api

import java.io.IOException

class ApiException2(message: String, var code: Int?) : IOException(message)
