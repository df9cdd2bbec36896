package app.ascend.domain

import app.ascend.data.AppClock
import app.ascend.data.Exercise
import app.ascend.data.LadderState
import app.ascend.data.Profile
import app.ascend.data.Session
import app.ascend.data.SetEntry
import kotlinx.datetime.LocalDate

/**
 * Gamification, derived from the logged sessions, sets, ladder states and starting rungs.
 *
 *   - XP   : every set you do, every session with logged work, and every ladder rung you climb.
 *   - Level: a linear curve (each level needs 100 XP more than the last).
 *   - Streak: consecutive days you trained.
 *   - Strength: the four pillars (push / pull / legs / core) scored from rung progress and volume.
 *   - Badges: a handful of milestones, earned or not.
 */
object Gamify {

    const val XP_SET = 10
    const val XP_SESSION = 50
    const val XP_PROMOTION = 150

    /** Ladders that feed each of the four pillars. */
    private val regions: Map<String, List<String>> = mapOf(
        "push" to listOf("handstand", "dips", "pushup"),
        "pull" to listOf("pull", "row"),
        "legs" to listOf("squat", "hinge"),
        "core" to listOf("abs"),
    )

    /** XP required to go from `level` to `level + 1` (linear ramp: 100, 200, 300…). */
    fun xpToNext(level: Int): Int = level * 100

    /** (level, XP into the current level, XP needed for the next level). Starts at level 1. */
    fun levelFor(xp: Int): Triple<Int, Int, Int> {
        var level = 1
        var left = xp
        // Example: 350 XP spends 100 on level 1 and 200 on level 2, giving (3, 50, 300).
        while (left >= xpToNext(level)) {
            left -= xpToNext(level)
            level++
        }
        return Triple(level, left, xpToNext(level))
    }

    fun compute(
        profile: Profile,
        sessions: List<Session>,
        sets: List<SetEntry>,
        states: List<LadderState>,
        exercises: List<Exercise>,
        today: LocalDate = AppClock.System.today(),
    ): Stats {
        // Sessions that actually have logged work (a session without sets earns no XP).
        val worked = sets.map { it.sessionId }.toSet()
        val trained = sessions.filter { it.id in worked }

        // Rung promotions = how far each ladder has climbed from the rung you started it on.
        val promotions = states.sumOf { s ->
            val start = profile.startRungs[s.ladderId] ?: s.rung
            (s.rung - start).coerceAtLeast(0)
        }

        // Example: 12 sets, 2 trained sessions and 1 promotion give 120 + 100 + 150 = 370 XP.
        val xp = sets.size * XP_SET + trained.size * XP_SESSION + promotions * XP_PROMOTION
        val (level, xpInto, xpToNext) = levelFor(xp)

        // Streak: consecutive days with a session, counted back from whichever of today/yesterday
        // you last trained (so a not-yet-trained today doesn't instantly zero it).
        val days = trained.map { it.epochDay }.toSet()
        var d = today.toEpochDays()
        // Streak counting starts yesterday when today has no session yet. A gap on both days gives
        // 0.
        if (d !in days) d -= 1
        var streak = 0
        while (d in days) {
            streak++
            d -= 1
        }

        // Strength: top rung per ladder, then score each pillar.
        val topRung = exercises.groupBy { it.ladderId }.mapValues { (_, exs) -> exs.maxOf { it.rung } }
        val gains = Gains(
            push = regionScore(sets, states, topRung, regions.getValue("push")),
            pull = regionScore(sets, states, topRung, regions.getValue("pull")),
            legs = regionScore(sets, states, topRung, regions.getValue("legs")),
            core = regionScore(sets, states, topRung, regions.getValue("core")),
        )

        val badges = listOf(
            Badge("First session", "Log your first workout", trained.isNotEmpty()),
            Badge("One week strong", "Train 7 days in a row", streak >= 7),
            Badge("Month of discipline", "Train 28 days in a row", streak >= 28),
            Badge("Level up", "Move up any ladder", promotions >= 1),
            Badge("Century", "Complete 100 sets", sets.size >= 100),
            Badge("Upside down", "Reach wall handstand holds", rungOf(states, "handstand") >= 4),
            Badge("Pull-up club", "Reach full pull-ups", rungOf(states, "pull") >= 3),
            Badge("Dip master", "Reach full parallel bar dips", rungOf(states, "dips") >= 4),
            Badge("Pistol", "Reach full pistol squats", rungOf(states, "squat") >= 6),
            Badge("HSPU", "Reach full wall handstand push-ups", rungOf(states, "handstand") >= 7),
            Badge("Level 10", "Reach level 10", level >= 10),
        )

        return Stats(xp, level, xpInto, xpToNext, streak, sets.size, trained.size, promotions, gains, badges)
    }

    private fun regionScore(
        sets: List<SetEntry>,
        states: List<LadderState>,
        topRung: Map<String, Int>,
        ladders: List<String>,
    ): Float {
        val rungFrac = ladders.map { lid ->
            val r = states.find { it.ladderId == lid }?.rung ?: 1
            val top = topRung[lid] ?: 1
            // A ladder with no state counts as rung 1. A ladder with only one rung, or none in
            // exercises, scores 0.
            if (top > 1) (r - 1f) / (top - 1f) else 0f // 0 = step 1 .. 1 = top rung
        }
        val strength = rungFrac.average().toFloat()
        // Volume nudges the pillar (caps at 80 sets per ladder in this pillar).
        val regionSets = sets.count { it.ladderId in ladders }
        // Example: push has 3 ladders, so 240 sets fill volume, and 120 sets give 0.5.
        val volume = (regionSets / (ladders.size * 80f)).coerceAtMost(1f)
        // The weights sum to 1. coerceIn also catches a rung outside 1..top.
        return (0.55f * strength + 0.45f * volume).coerceIn(0f, 1f)
    }

    /**
     * Unlike regionScore, a missing state reads as rung 0, so no rung badge is earned.
     */
    private fun rungOf(states: List<LadderState>, ladder: String) =
        states.find { it.ladderId == ladder }?.rung ?: 0
}
