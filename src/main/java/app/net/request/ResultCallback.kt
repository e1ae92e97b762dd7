package app.net.request

import okhttp3.Headers

/** Told the outcome of a request: the status code, the body (or the error message) and the headers. */
abstract class ResultCallback {
    abstract fun onResult(code: Int, body: String, headers: Headers?)
}
