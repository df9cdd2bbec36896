/*
 * Enumerates the review outcome kinds, marked serializable for kotlinx.serialization encoding and
 * decoding.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

/** Kinds of review outcome. */
@Serializable
enum class ReviewKind {
    PAIN, LIGHTER_WEEK, STALLED, READY_TO_PROGRESS, MISSING_PATTERN, PULL_BALANCE,
    MISSED_DAY, LOW_ENERGY_FALLBACK, WEIGH_IN,
    COACH,
}
