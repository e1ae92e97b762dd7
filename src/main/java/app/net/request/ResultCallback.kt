package app.net.request

import okhttp3.Headers

/** The end of an HttpRequests call: the status code (200 on success), the body or error text, and the headers if any. */
abstract class ResultCallback {
    abstract fun onResult(code: Int, body: String, headers: Headers?)
}
