/*
 * Holds a challenge offer for one epoch day: its template id and whether it is done.
 */
package app.ascend.data

data class DailyChallengeOffer(
    val epochDay: Long,
    val templateId: String,
    val done: Boolean,
)
