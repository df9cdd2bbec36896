/*
 * Serializable set of seven rejection causes; each is encoded by its constant name, so renaming
 * one changes its stored form.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

/** Why a command was rejected. */
@Serializable
enum class RejectReason {
    ALREADY_APPLIED,
    NOT_ENOUGH_COINS,
    LOCKED_BY_LEVEL,
    DAILY_LIMIT,
    WEEKLY_LIMIT,
    DURING_PAUSE,
    WEEK_ALREADY_CLOSED,
}
