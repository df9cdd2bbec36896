/*
 * Suspending GET and POST calls by URL, where each call returns a nullable string result.
 */
package app.ascend.ui

interface ReviewHttp {
    suspend fun get(url: String): String?
    suspend fun post(url: String, body: String): String?
}
