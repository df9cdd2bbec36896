/*
 * Sends the review export over HTTPS and returns the reply as text. Both post and get go through
 * one request routine that runs on the IO dispatcher. For POST it writes a UTF-8 body, and GET
 * sends no body. One 3xx answer is followed on a fresh connection, and any final code outside 2xx
 * throws. Every connection opened along the way is disconnected before the call returns or throws.
 */
package app.ascend.review

import app.ascend.ui.ReviewHttp
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A minimal HTTPS sender for the review export. Only https links are accepted. */
object AndroidReviewHttp : ReviewHttp {
    private const val TIMEOUT_MS = 20_000
    private const val MAX_REPLY = 512 * 1024

    override suspend fun post(url: String, body: String): String =
        request(url = url, body = body)

    override suspend fun get(url: String): String =
        request(url = url, body = null)

    private suspend fun request(url: String, body: String?): String = withContext(Dispatchers.IO) {
        require(url.startsWith("https://")) { "The review link must be https" }
        val connection = URL(url).openConnection() as HttpURLConnection
        // reply starts as the first connection and is replaced only when a redirect is followed,
        // so the finally block can tell the two apart and close each one.
        var reply = connection
        try {
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.instanceFollowRedirects = true
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            var code = reply.responseCode
            // A redirect answer is followed once by hand, with the same timeouts.
            if (code in 300..399) {
                val location = reply.getHeaderField("Location") ?: error("Redirect without a location")
                reply = (URL(location).openConnection() as HttpURLConnection).apply {
                        connectTimeout = TIMEOUT_MS
                        readTimeout = TIMEOUT_MS
                    }
                code = reply.responseCode
            }
            if (code !in 200..299) error("HTTP $code")
            val text = reply.inputStream.use { it.readBytes() }
            // The size limit is checked on the fully read bytes, so a reply of exactly 512 KiB is
            // still accepted.
            if (text.size > MAX_REPLY) error("Reply too big")
            text.decodeToString()
        } finally {
            if (reply !== connection) reply.disconnect()
            connection.disconnect()
        }
    }
}
