package app.ascend.data

import app.ascend.engine.Experience
import app.ascend.engine.Goal
import app.ascend.engine.Item
import app.ascend.engine.SafetyAnswers
import app.ascend.engine.TimedDay
import kotlinx.serialization.Serializable

/** Everything we know about the athlete. */
@Serializable
data class FitnessProfile(
    val goal: Goal = Goal.BUILD_MUSCLE,
    val skills: Set<String> = emptySet(),
    val experience: Experience = Experience.NEVER,
    val outOfPractice: Boolean = false,
    val safety: SafetyAnswers = SafetyAnswers(),
    val doctorAcknowledged: Boolean = false,
    /** Name of the equipment preset. */
    val equipmentPreset: String = "bodyweight",
    val items: Set<Item> = setOf(Item.WALL),
    val dumbbellPairsKg: List<Double> = emptyList(),
    val weekdays: List<Int> = listOf(1, 3, 5),
    /** Target minutes. */
    val minutes: Int = 30,
    val timedDay: TimedDay = TimedDay.CIRCUIT,
    /** Weekday that holds the timed day; null when not set. */
    val timedWeekday: Int? = null,
    /** Whether the toning track is chosen. */
    val toningTrack: Boolean = false,
)
