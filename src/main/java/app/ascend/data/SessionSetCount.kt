/*
 * Pairs a session id with an Int n, compared by value as a data class.
 */
package app.ascend.data

data class SessionSetCount(
    val sessionId: Long,
    val n: Int,
)
