/*
 * Feeds built event lists to Rules.replay, or one event to Rules.apply on a given state. It checks
 * the GameState that results, the ledger entries and the signals. XP and coins are read both from
 * the state and from ledger entries tagged by event id and RewardReason. The session helper always
 * logs squats, so region GP follows directly from legSets.
 */
package app.ascend.rules

import app.ascend.engine.Region
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    private val c = GameConfig()
    private val monday = LocalDate(2026, 1, 5)
    private fun day(n: Int) = monday.plusDays(n)

    /**
     * A null plan makes this an extra session, with no plannedId and zero planned sets. Squats
     * count legSets with weight 1.0 to LEGS and 0.5 to GLUTES.
     */
    private fun session(
        id: String, on: Int, sets: Int, planned: Int? = 12, weekPlanned: Int = 24, legSets: Double = 4.0,
    ) = SessionFinished(
        id, day(on), plannedId = planned?.let { "plan-$id" }, plannedWorkingSets = planned ?: 0, workingSets = sets,
        weekPlannedWorkingSets = weekPlanned,
        exercises = listOf(ExerciseWork("squat", legSets, mapOf(Region.LEGS to 1.0, Region.GLUTES to 0.5))),
    )

    /**
     * Sums the XP of the ledger entries that one event earned for one reason.
     */
    private fun Applied.xpFor(eventId: String, reason: RewardReason) =
        entries.filter { it.eventId == eventId && it.reason == reason }.sumOf { it.xp }

    @Test
    fun `replaying a week of events gives its XP, coins, level and streak`() {
        val first = session("s1", on = 0, sets = 12)
        val applied = Rules.replay(listOf(
            first,                                        // full session: 12 sets x 5 + 40 XP, 20 coins
            SessionMissed("m1", day(2), "plan-m1"),
            session("s2", on = 3, sets = 12),             // same again, doubled as a comeback (+40 coins)
            first,                                        // the same event twice counts once
            WeekClosed("w1", day(6), target = 2, completed = 2), // week target: 100 XP, 50 coins
        ))

        val s = applied.state
        // 100 + 200 + 25 (first comeback achievement) + 100
        assertEquals(425, s.xp)
        // 425 XP is past the 300 XP floor of level 3 and short of the 600 XP of level 4.
        assertEquals(3, s.level)
        // 20 + 20 (level 2) + 20 + 40 + 25 (achievement) + 30 (level 3) + 50
        assertEquals(205, s.coins)
        assertEquals(1, s.streakWeeks)
        assertEquals(0, s.neglectScore)
        // Two counted sessions of 4 leg sets give 2 × 4 × 1.0 = 8 GP to LEGS and 2 × 4 × 0.5 = 4
        // GP to GLUTES. The repeated first event adds nothing.
        assertEquals(8.0, s.regions.getValue(Region.LEGS).totalGp, 1e-9)
        assertEquals(4.0, s.regions.getValue(Region.GLUTES).totalGp, 1e-9)
        assertTrue(applied.signals.containsAll(listOf(
            Signal.LevelReached(2), Signal.LevelReached(3), Signal.Comeback,
            Signal.Rejected(RejectReason.ALREADY_APPLIED), Signal.StreakUpdated(1, 1),
        )))
        // The ledger explains every balance, one entry per rule per event.
        assertEquals(s.xp, applied.entries.sumOf { it.xp })
        assertEquals(s.coins, applied.entries.sumOf { it.coins })
        // No ledger id appears twice.
        assertEquals(applied.entries.size, applied.entries.map { it.id }.distinct().size)
    }

    @Test
    fun `levels start at 100, 300 and 600 XP, and each level crossed pays its own coins`() {
        // Level floors follow 50 × L × (L − 1), giving 100 for level 2, 300 for level 3 and 600
        // for level 4.
        assertEquals(listOf(1, 1, 2, 2, 3, 3, 4), listOf(0, 99, 100, 299, 300, 599, 600).map(Rules::levelFor))
        // Negative XP still maps to level 1.
        assertEquals(1, Rules.levelFor(-5))

        val big = Rules.apply(GameState.initial(c), session("big", on = 0, sets = 60, planned = 60, weekPlanned = 60), c)
        assertEquals(340, big.state.xp) // 60 sets x 5 + 40: straight from level 1 to 3
        assertEquals(listOf(Signal.LevelReached(2), Signal.LevelReached(3)), big.signals.filterIsInstance<Signal.LevelReached>())
        // That is 20 coins for the session, 20 for reaching level 2 and 30 for level 3.
        assertEquals(20 + 20 + 30, big.state.coins)
    }

    @Test
    fun `credited sets are capped by the plan, by the week and to one rewarded extra`() {
        val applied = Rules.replay(listOf(
            session("p1", on = 0, sets = 20, planned = 10, weekPlanned = 25), // credits 12 of 20 (plan x 1.2)
            session("e1", on = 1, sets = 8, planned = null, weekPlanned = 25), // extra: 8 sets and its reward
            session("e2", on = 2, sets = 8, planned = null, weekPlanned = 25), // second extra: sets only
            session("e3", on = 3, sets = 8, planned = null, weekPlanned = 25), // week cap 30: 2 sets left
        ))

        // Sets earn 5 XP each. The 12 credited sets give 60, and each full extra gives 8 × 5 = 40.
        // The week cap is 25 × 1.2 = 30, and 12 + 8 + 8 = 28 leaves 2 sets for e3, so it gets 10.
        assertEquals(listOf(60, 40, 40, 10), listOf("p1", "e1", "e2", "e3").map { applied.xpFor(it, RewardReason.WORKING_SETS) })
        assertEquals(listOf(20, 0, 0), listOf("e1", "e2", "e3").map { applied.xpFor(it, RewardReason.EXTRA_SESSION) })
        // Credited sets are kept per week, keyed by the week's Monday: 12 + 8 + 8 + 2 = 30.
        assertEquals(30, applied.state.setsCreditedByWeek.getValue(monday))
    }

    @Test
    fun `a shield saves a week one session short, a second short week breaks the streak, and kept weeks earn shields back`() {
        // Week n closes on day 6 + 7n, always with a target of two sessions.
        fun close(id: String, week: Int, completed: Int) = WeekClosed(id, day(6 + 7 * week), target = 2, completed = completed)
        val applied = Rules.replay(listOf(
            close("w0", 0, 2),
            close("w1", 1, 1),  // one short: the starting shield is spent
            close("w1-again", 1, 2),
            close("w2", 2, 1),  // one short, no shield left
        ) + (3..6).map { close("w$it", it, 2) })

        // Only the first short week spends a shield.
        assertEquals(listOf(Signal.ShieldUsed), applied.signals.filter { it == Signal.ShieldUsed })
        assertTrue(Signal.Rejected(RejectReason.WEEK_ALREADY_CLOSED) in applied.signals)
        assertTrue(Signal.StreakUpdated(0, 2) in applied.signals)
        // Weeks 3 to 6 are kept after week 2 broke the streak, so the streak is 4. The streak
        // before the break was only 2, so 4 is also the best.
        assertEquals(4, applied.state.streakWeeks)
        assertEquals(4, applied.state.bestStreakWeeks)
        assertEquals(1, applied.state.shields) // earned at four kept weeks
    }

    @Test
    fun `spending, pauses and daily limits are refused without touching the balances`() {
        val applied = Rules.replay(listOf(
            RestDayMobility("mob1", day(0), minutes = 10),       // 15 XP, 5 coins
            RestDayMobility("mob2", day(0), minutes = 10),       // same day: refused
            ItemPurchased("buy", day(1), "hat", price = 6),      // more than the 5 coins held
            PauseStarted("pause", day(2), until = day(9)),
            SessionMissed("miss", day(4), "plan-miss"),          // inside the pause
        ))

        // Only the first mobility entry counts. The refused purchase leaves its 5 coins, and the
        // miss inside the pause adds no neglect.
        assertEquals(15, applied.state.xp)
        assertEquals(5, applied.state.coins)
        assertEquals(0, applied.state.neglectScore)
        // Refusals are signalled in event order.
        assertEquals(
            listOf(RejectReason.DAILY_LIMIT, RejectReason.NOT_ENOUGH_COINS, RejectReason.DURING_PAUSE),
            applied.signals.filterIsInstance<Signal.Rejected>().map { it.why },
        )
    }

    @Test
    fun `an idle region detrains each week down to a floor of its peak and regains at double rate`() {
        val trained = session("s1", on = 0, sets = 12, legSets = 40.0)
        // The check falls two weeks past the grace period, so two weekly charges apply.
        val idle = c.detrainAfterDays + 14 // two weeks past the grace period
        val twoWeeks = Rules.replay(listOf(trained, DetrainingCheck("d1", day(idle), setOf(Region.LEGS))))
        val peak = Growth.size(40.0, c)
        val legs = twoWeeks.state.regions.getValue(Region.LEGS)
        // Detraining works on size, not GP. Each week takes off the fraction f, so two weeks leave
        // peak size × (1 − f)².
        assertEquals(peak * (1 - c.detrainFractionPerWeek) * (1 - c.detrainFractionPerWeek), Growth.size(legs.totalGp, c), 1e-9)
        // The peak GP stays at the 40 GP that were trained.
        assertEquals(40.0, legs.peakGp, 1e-9)

        // d3 comes long enough after the grace period that the size stops at its floor.
        val longIdle = Rules.replay(listOf(
            trained,
            DetrainingCheck("d1", day(idle), setOf(Region.LEGS)),
            DetrainingCheck("d2", day(idle), setOf(Region.LEGS)), // the same weeks are not charged twice
            DetrainingCheck("d3", day(c.detrainAfterDays + 7 * 30), setOf(Region.LEGS)),
        ))
        val floored = longIdle.state.regions.getValue(Region.LEGS)
        assertEquals(peak * c.detrainFloorOfPeak, Growth.size(floored.totalGp, c), 1e-9)
        // d1 and d3 each write one DETRAINING entry. d2 covers weeks already charged, so it writes
        // none.
        assertEquals(2, longIdle.entries.count { it.reason == RewardReason.DETRAINING })

        // Below the peak, the 1 GP of new leg work counts regainMultiplier times.
        val back = Rules.apply(longIdle.state, session("s2", on = 300, sets = 12, legSets = 1.0), c)
        assertEquals(floored.totalGp + 1.0 * c.regainMultiplier, back.state.regions.getValue(Region.LEGS).totalGp, 1e-9)
    }
}
