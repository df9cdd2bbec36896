/*
 * Captures a finished session as a serializable game event: planned against completed working
 * sets, per-exercise work, planned effective volume per region, and session flags.
 */
package app.ascend.rules

import app.ascend.engine.Region
import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the polymorphic type name, so renaming the class leaves stored events readable;
 * defaulted fields may be missing from input.
 */
@Serializable
@SerialName("SessionFinished")
data class SessionFinished(
    override val id: String,
    override val date: LocalDate,
    val plannedId: String? = null,
    val daily10: Boolean = false,
    val plannedWorkingSets: Int,
    val workingSets: Int,
    /** Planned working sets for the whole week. */
    val weekPlannedWorkingSets: Int,
    val exercises: List<ExerciseWork> = emptyList(),
    /** Planned effective volume per region. */
    val plannedEffectiveByRegion: Map<Region, Double> = emptyMap(),
    val rpeOnEverySet: Boolean = false,
    val trimmed: Boolean = false,
    val substitutions: Int = 0,
    val skills: Set<Skill> = emptySet(),
) : GameEvent
