/*
 * Holds an immutable, serializable record of progress tallies, an earned skill set, and sets of
 * sleep and water dates.
 */
package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so Counters() starts at zero and empty, and decoding tolerates
 * omitted fields; all properties are val, so changes use copy().
 */
@Serializable
data class Counters(
    val sessionsCompleted: Int = 0,
    val daily10Completed: Int = 0,
    val comebacks: Int = 0,
    val mobilitySessions: Int = 0,
    val personalBests: Int = 0,
    val promotions: Int = 0,
    val workingSets: Int = 0,
    val deloadWeeks: Int = 0,
    val rpeSessions: Int = 0,
    val sleepDays: Int = 0,
    val waterDays: Int = 0,
    val trimmedSessions: Int = 0,
    val substitutions: Int = 0,
    val moves: Int = 0,
    val skills: Set<Skill> = emptySet(),
    val sleepDates: Set<LocalDate> = emptySet(),
    val waterDates: Set<LocalDate> = emptySet(),
)
