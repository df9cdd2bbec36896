package app.ascend.data

import kotlinx.serialization.Serializable

/**
 * The user's answers to missed planned days, all as epoch days. Stored as JSON under the game
 * meta key "planChanges" by [Training].
 */
@Serializable
data class PlanChanges(
    /** Missed days the user chose to skip. */
    val skipped: Set<Long> = emptySet(),
    /** Missed day -> the day its session was moved to. */
    val moved: Map<Long, Long> = emptyMap(),
    /** Missed day -> the day its exercises were merged into. */
    val merged: Map<Long, Long> = emptyMap(),
) {
    /** The missed day whose session was moved onto [day], or null when none was. */
    fun movedOnto(day: Long): Long? = moved.entries.firstOrNull { it.value == day }?.key

    /** Whether [day]'s own plan was answered: skipped, moved away or merged away. */
    fun handled(day: Long): Boolean = day in skipped || day in moved || day in merged

    /** These changes without the entries for missed days before [cutoff]. */
    fun trimmed(cutoff: Long): PlanChanges = PlanChanges(
        skipped = skipped.filter { it >= cutoff }.toSet(),
        moved = moved.filterKeys { it >= cutoff },
        merged = merged.filterKeys { it >= cutoff },
    )
}
