/*
 * Turns a list of game events into a game state, ledger entries and signals. replay folds apply
 * over the events, starting from GameState.initial. apply rejects ids it has already processed,
 * marks the id as processed, and hands the event to a Batch method. It then alternates the level
 * and achievement checks three times. Batch holds the working state plus the entries and signals
 * for one event, and every balance change goes through add so the ledger and the totals move
 * together. Sessions, misses and the condition toggle share the neglect score, the condition stage
 * and the per-week counters kept in state.
 */
package app.ascend.rules

import app.ascend.engine.Region
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus
import kotlin.math.floor

fun LocalDate.plusDays(n: Int): LocalDate = plus(DatePeriod(days = n))

internal object Rules {

    // Cumulative XP needed to reach a level: level 1 needs 0, level 2 needs 100, level 3 needs 300
    // and level 4 needs 600, so each step costs 100 more than the one before.
    fun totalXpFor(level: Int): Int = 50 * level * (level - 1)
    fun levelFor(xp: Int): Int {
        // Level L is reached at totalXpFor(L).
        var level = 1
        // Walks up from level 1 until the next threshold is out of reach. With 350 XP: 100 ≤ 350
        // gives 2, 300 ≤ 350 gives 3, and 600 > 350 stops at 3. Zero or negative XP stays at 1.
        while (totalXpFor(level + 1) <= xp) level++
        return level
    }

    // The same config reaches every apply call. Entries and signals are concatenated in event
    // order, and a repeated id in the list only adds an ALREADY_APPLIED signal.
    fun replay(events: List<GameEvent>, config: GameConfig = GameConfig()): Applied {
        var state = GameState.initial(config)
        val entries = mutableListOf<LedgerEntry>()
        val signals = mutableListOf<Signal>()
        for (event in events) {
            val applied = apply(state, event, config)
            state = applied.state
            entries += applied.entries
            signals += applied.signals
        }
        return Applied(state, entries, signals)
    }

    fun apply(state: GameState, event: GameEvent, config: GameConfig = GameConfig()): Applied {
        // A duplicate returns the incoming state untouched, with no entries.
        if (event.id in state.processed) {
            return Applied(state, emptyList(), listOf(Signal.Rejected(RejectReason.ALREADY_APPLIED)))
        }
        // The id is marked processed before the handler runs, so an event that a handler rejects
        // (during a pause, locked, over a limit) is also recorded and cannot be re-applied under
        // the same id.
        val batch = Batch(event, state.copy(processed = state.processed + event.id), config)
        when (event) {
            is SessionFinished -> batch.session(event)
            is SessionMissed -> batch.missed(event)
            is RestDayMobility -> batch.mobility(event)

            is WeekClosed -> batch.weekClosed(event)
            is PauseStarted -> batch.s = batch.s.copy(pauses = batch.s.pauses + DateRange(event.date, event.until))
            is PauseEnded -> batch.s = batch.s.copy(
                pauses = batch.s.pauses.map { range ->
                    // An end inside the range, or on the day after it, closes
                    // the range on the day before the end.
                    if (event.date in range || event.date == range.endInclusive.plusDays(1)) {
                        // Given a range from the 10th to the 20th, an end on the 15th gives the
                        // 10th to the 14th. An end on the 21st leaves the 20th as the end. An end
                        // on the 10th gives the 10th to the 10th, because the range never ends
                        // before it starts.
                        range.copy(endInclusive = maxOf(range.start, event.date.minusDays(1)))
                    } else range
                },
            )
            is DetrainingCheck -> batch.detraining(event)
            is ChallengeCompleted -> batch.challenge(event)
            is ItemPurchased -> batch.purchase(event)
            is SessionMoved -> batch.s = batch.s.copy(
                counters = batch.s.counters.copy(moves = batch.s.counters.moves + 1),
            )
            is DeloadWeekCompleted -> batch.s = batch.s.copy(
                counters = batch.s.counters.copy(deloadWeeks = batch.s.counters.deloadWeeks + 1),
            )
            is ConditionSetting -> {
                batch.s = batch.s.copy(conditionEnabled = event.enabled)
                // The toggle changed: the stage is recomputed at once.
                batch.evaluateCondition(event.date)
            }
            is DashboardDay -> batch.dashboard(event)
        }
        // Levels and achievements can unlock each other: achievement XP may
        // cross a level boundary, so both run repeatedly.
        repeat(3) {
            // Only tiers and levels above those already held are granted, so rounds after the
            // state settles add nothing. A chain longer than three rounds finishes on the next
            // applied event.
            batch.levels()
            batch.achievements()
        }
        return Applied(batch.s, batch.entries, batch.signals)
    }

    // s is replaced by copies rather than mutated. The entries and signals belong to this one
    // event. Rule strings include the level, tier or region wherever one event can grant several
    // of the same kind, so ledger ids derived from event id and rule stay distinct.
    private class Batch(val event: GameEvent, var s: GameState, val c: GameConfig) {
        val entries = mutableListOf<LedgerEntry>()
        val signals = mutableListOf<Signal>()

        /** Records one grant atomically: the ledger entry and the balance move together. */
        fun add(
            rule: String,
            reason: RewardReason,
            xp: Int = 0,
            coins: Int = 0,
            gp: Map<Region, Double> = emptyMap(),
            ns: Int = 0,
            shields: Int = 0,
        ) {
            // Zero GP regions are dropped. If every amount is zero, the grant is skipped entirely,
            // so no empty ledger entries appear.
            val cleanGp = gp.filterValues { it != 0.0 }
            if (xp == 0 && coins == 0 && cleanGp.isEmpty() && ns == 0 && shields == 0) return

            entries += LedgerEntry(
                id = LedgerEntry.id(event.id, rule),
                eventId = event.id,
                rulesVersion = c.version,
                reason = reason,
                xp = xp,
                coins = coins,
                gp = cleanGp,
                ns = ns,
                shields = shields,
            )

            val regions = s.regions.toMutableMap()
            for ((region, g) in cleanGp) {
                // A region is created with a default RegionState the first time it receives GP.
                // Negative GP, such as detraining, lowers the total while the peak keeps its
                // maximum.
                val r = regions[region] ?: RegionState()
                val total = r.totalGp + g
                regions[region] = r.copy(totalGp = total, peakGp = maxOf(r.peakGp, total))
            }
            s = s.copy(
                xp = s.xp + xp,
                coins = s.coins + coins,
                regions = regions,
                neglectScore = s.neglectScore + ns,
                shields = s.shields + shields,
            )
        }

        fun levels() {
            val level = levelFor(s.xp)
            if (level > s.level) {
                // Each level crossed is granted separately. Going from level 1 to 3 books level-2
                // and level-3, each worth coinsPerLevel times that level, capped at maxLevelCoins.
                // The level is only ever raised here.
                for (achieved in (s.level + 1)..level) {
                    add(
                        "level-$achieved",
                        RewardReason.LEVEL_UP,
                        coins = minOf(c.coinsPerLevel * achieved, c.maxLevelCoins),
                    )
                    signals += Signal.LevelReached(achieved)
                }
                s = s.copy(level = level)
            }
        }

        fun session(e: SessionFinished) {
            // A daily-10 session counts as planned even without a plannedId.
            val plannedSession = e.plannedId != null || e.daily10
            // With plannedWorkingSets of 0, any positive number of sets completes the session.
            val completedSession = e.workingSets > 0 &&
                e.workingSets >= e.plannedWorkingSets * c.completedFraction
            // Below the full-completion line a session is still completed, but isn't "full".
            val fullSession = completedSession &&
                e.workingSets >= e.plannedWorkingSets * c.fullCompletionFraction

            // Planned work credits what was planned; unplanned work credits what was done, both capped.
            val plannedCount = if (plannedSession) {
                // With 12 planned sets and a planCeiling of 1.25, plannedCount is floor(15.0) =
                // 15.
                floor(e.plannedWorkingSets * c.planCeiling).toInt()
            } else e.workingSets

            // Neither a planned session nor an extra may fill the week past its planned volume.
            val weekCap = floor(e.weekPlannedWorkingSets * c.planCeiling).toInt()
            val weekDate = GameDay.weekStart(e.date)
            val credited = s.setsCreditedByWeek[weekDate] ?: 0
            // Suppose the week cap is 20 and 16 sets are already credited. Then room is 4, and a
            // session of 10 sets with plannedCount 15 credits only 4. Room never goes below 0.
            val roomInWeek = (weekCap - credited).coerceAtLeast(0)
            val creditedSets = minOf(e.workingSets, plannedCount, roomInWeek)
            // The week tally is updated before the completion check, so an incomplete session
            // still uses up room and earns set XP.
            s = s.copy(setsCreditedByWeek = s.setsCreditedByWeek + (weekDate to credited + creditedSets))

            val setXp = creditedSets * c.xpPerSet
            add("sets", RewardReason.WORKING_SETS, xp = setXp)

            // The XP count is capped per session, but the counters further down add the uncapped
            // total.
            val pbs = e.exercises.sumOf { it.personalBests }.coerceAtMost(c.maxPersonalBestsPerSession)
            add("pbs", RewardReason.PERSONAL_BESTS, xp = pbs * c.xpPersonalBest)

            val promotions = e.exercises.count { it.promoted }
            add("promotions", RewardReason.PROMOTION, xp = promotions * c.xpPromotion)

            // Running XP for this session, used as the base for the comeback bonus.
            var sessionXp = setXp + pbs * c.xpPersonalBest + promotions * c.xpPromotion

            // An incomplete session only counts its working sets.
            if (!completedSession) {
                // An incomplete session skips completion rewards, growth, neglect, the comeback
                // check and the condition update. lastPlannedOutcome also stays as it was.
                s = s.copy(counters = s.counters.copy(workingSets = s.counters.workingSets + e.workingSets))
                return
            }

            if (e.daily10) {
                // Daily-10 pays once per calendar date. A second one on the same date still counts
                // toward the counters below.
                if (s.lastDaily10Reward != e.date) {
                    add("daily10", RewardReason.DAILY_10, xp = c.xpDaily10, coins = c.coinsDaily10)
                    sessionXp += c.xpDaily10
                    s = s.copy(lastDaily10Reward = e.date)
                }
            } else if (plannedSession) {
                // Meeting fullCompletionFraction books the full tier; otherwise the completed tier
                // is booked.
                val (bookedXp, reason, bookedCoins) =
                    if (fullSession) Triple(c.xpSessionFull, RewardReason.SESSION_FULL, c.coinsSessionFull)
                    else Triple(c.xpSessionCompleted, RewardReason.SESSION_COMPLETED, c.coinsSessionCompleted)
                add("completion", reason, xp = bookedXp, coins = bookedCoins)
                sessionXp += bookedXp
            } else {
                val counted = s.extrasRewardedByWeek[weekDate] ?: 0
                // An unplanned session pays only with at least extraMinCreditedSets credited sets
                // and while the week is under its extras cap. The week's extras count only grows
                // when a reward is paid.
                if (creditedSets >= c.extraMinCreditedSets && counted < c.maxRewardedExtrasPerWeek) {
                    add("extra", RewardReason.EXTRA_SESSION, xp = c.xpSessionCompleted, coins = c.coinsSessionCompleted)
                    sessionXp += c.xpSessionCompleted
                    s = s.copy(extrasRewardedByWeek = s.extrasRewardedByWeek + (weekDate to counted + 1))
                }
            }

            // Comeback: came back after a miss or a lapse, and not too often.
            val cameBackFromMiss = s.lastPlannedOutcome == PlannedOutcome.MISSED
            val lastActive = s.lastCompleted
            // The lapse is measured with the state's activeDaysBetween from the last completed
            // session. Calendar days are used only for the spacing between comebacks.
            val cameBackFromLapse = lastActive != null &&
                s.activeDaysBetween(lastActive, e.date) >= c.comebackAfterDays
            // Comebacks must be at least comebackMinDaysBetween calendar days apart. With no
            // earlier comeback there is no restriction.
            val comebackAllowed = s.lastComeback == null ||
                GameDay.daysBetween(s.lastComeback!!, e.date) >= c.comebackMinDaysBetween
            val isComeback = (cameBackFromMiss || cameBackFromLapse) && comebackAllowed

            // With sessionXp of 200 and a multiplier of 2, the bonus is 200 XP, bringing the
            // session's total to twice its base.
            if (isComeback) {
                // The session was counted at 100%; a comeback only earns the extra share.
                add(
                    "comeback",
                    RewardReason.COMEBACK,
                    xp = sessionXp * (c.comebackXpMultiplier - 1),
                    coins = c.coinsComeback,
                )
                signals += Signal.Comeback
                s = s.copy(lastComeback = e.date)
            }

            // Growth runs before the neglect change and reads the region totals as they stood
            // before its own grants.
            growth(e)

            val nsEffect = if (isComeback && fullSession) c.nsComebackFull else c.nsCompleted
            // The score is clamped at 0. With a score of 3 and an effect of -5, the new score is 0
            // and only -3 is booked, so the ledger matches the real change.
            val nsGranted = (s.neglectScore + nsEffect).coerceAtLeast(0) - s.neglectScore
            add("neglect", RewardReason.NEGLECT_COMPLETED, ns = nsGranted)

            // Only planned sessions, including daily-10, overwrite lastPlannedOutcome, so a miss
            // followed by an extra session still counts as a miss for the next planned session.
            s = s.copy(
                lastPlannedOutcome = if (plannedSession) PlannedOutcome.COMPLETED else s.lastPlannedOutcome,
                missedSinceLastCompleted = 0,
                // Every completed session counts as activity.
                lastCompleted = e.date,
                counters = s.counters.copy(
                    sessionsCompleted = s.counters.sessionsCompleted + if (e.daily10) 0 else 1,
                    daily10Completed = s.counters.daily10Completed + if (e.daily10) 1 else 0,
                    comebacks = s.counters.comebacks + if (isComeback) 1 else 0,
                    workingSets = s.counters.workingSets + e.workingSets,
                    personalBests = s.counters.personalBests + e.exercises.sumOf { it.personalBests },
                    promotions = s.counters.promotions + promotions,
                    rpeSessions = s.counters.rpeSessions + if (e.rpeOnEverySet) 1 else 0,
                    trimmedSessions = s.counters.trimmedSessions + if (e.trimmed) 1 else 0,
                    substitutions = s.counters.substitutions + e.substitutions,
                    skills = s.counters.skills + e.skills,
                ),
            )
            // The condition is re-read after the neglect score has changed.
            evaluateCondition(e.date)
        }

        private fun growth(e: SessionFinished) {
            // A personal best or a promotion earns the personal-best growth
            // multiplier; otherwise the exercise earns base growth.
            fun gpMultiplierFor(ex: ExerciseWork) =
                if (ex.personalBests > 0 || ex.promoted) c.gpPersonalBestMultiplier else 1.0

            val results = mutableMapOf<Region, Double>()
            for (ex in e.exercises) {
                val multiplier = gpMultiplierFor(ex)
                for ((region, weight) in ex.regionWeights) {
                    // Each exercise adds effectiveSets × weight × multiplier to each region it
                    // works. For example, 4 sets at weight 0.5 with a multiplier of 1.5 adds 3.0.
                    results[region] = (results[region] ?: 0.0) + ex.effectiveSets * weight * multiplier
                }
            }

            // With a plan, each region's growth is capped at its planned
            // effective sets times the plan ceiling.
            val capped = if (e.plannedEffectiveByRegion.isEmpty()) results
            else results.mapValues { (region, gp) ->
                minOf(gp, (e.plannedEffectiveByRegion[region] ?: 0.0) * c.planCeiling)
            }

            // Growth is adjusted for regain against each region's total and
            // peak from before this session.
            val regions = s.regions
            // When a plan is present, a region missing from it is capped at 0.0 and then dropped
            // by add.
            val perRegion = capped.mapValues { (region, gp) ->
                val before = regions[region] ?: RegionState()
                // regions was captured before any grant in this method, so regain is judged
                // against the pre-session total and peak.
                Growth.withRegain(gp, before.totalGp, before.peakGp, c)
            }
            add("growth", RewardReason.GROWTH, gp = perRegion)

            // Promotions earn a flat growth bonus per promoted region, booked
            // as an entry of its own.
            val promotionGp = e.exercises
                .filter { it.promoted && it.promotedRegion != null }
                .groupingBy { it.promotedRegion!! }
                .eachCount()
                .mapValues { (_, count) -> count * c.gpPromotionBonus }
            // Two promoted exercises on the same region give 2 × gpPromotionBonus. This bonus is
            // not capped by the plan and does not go through the regain adjustment.
            add("promotion-growth", RewardReason.PROMOTION_GROWTH, gp = promotionGp)

            // Regions trained this session restart their detraining clock.
            val effective = results.filterValues { it > 0 }.keys
            // The clock restart uses the uncapped results, so a region whose growth was capped to
            // zero still counts as trained. mapValues only touches regions that already exist in
            // state.
            val updated = s.regions.mapValues { (region, r) ->
                if (region in effective) r.copy(lastEffectiveSet = e.date, detrainWeeksApplied = 0) else r
            }
            s = s.copy(regions = updated)

            // A tier is announced only when it is above both the size before
            // this session and the best size ever held.
            for (region in (perRegion.keys + promotionGp.keys)) {
                val before = regions[region]
                // tierBefore and tierHeld come from the snapshot taken before both grants, while
                // tierAfter reads the current state after them.
                val tierBefore = Growth.tier(Growth.size(before?.totalGp ?: 0.0, c), c)
                val tierAfter = Growth.tier(s.size(region, c), c)
                val tierHeld = Growth.tier(Growth.size(before?.peakGp ?: 0.0, c), c)
                if (tierAfter > tierBefore && tierAfter > tierHeld) {
                    signals += Signal.TierCrossed(region, tierAfter)
                }
            }
        }

        fun missed(e: SessionMissed) {
            // A miss logged during a pause is rejected.
            if (s.paused(e.date)) {
                signals += Signal.Rejected(RejectReason.DURING_PAUSE)
                return
            }
            // Neglect rises by nsMissed up to nsCap. With a score of 18, nsMissed of 5 and a cap
            // of 20, only 2 is booked.
            val granted = (s.neglectScore + c.nsMissed).coerceAtMost(c.nsCap) - s.neglectScore
            add("neglect", RewardReason.NEGLECT_MISSED, ns = granted)
            s = s.copy(
                lastPlannedOutcome = PlannedOutcome.MISSED,
                missedSinceLastCompleted = s.missedSinceLastCompleted + 1,
            )
            evaluateCondition(e.date)
        }

        /** Re-reads the condition stage. Runs after every neglect change. */
        fun evaluateCondition(date: LocalDate) {
            // Before the toggle check, the stage can drop straight from 2 to 0 in one call if the
            // score is at or below both leave thresholds.
            val before = s.conditionStage
            // With the toggle off the condition is cleared.
            val after = if (!s.conditionEnabled) 0 else {
                var stage = before
                // Leaving is not gated by the rise timer.
                if (stage == 2 && s.neglectScore <= c.stage2LeaveAt) stage = 1
                if (stage == 1 && s.neglectScore <= c.stage1LeaveAt) stage = 0

                // Rising needs an unchanged stage and enough days since the last rise.
                if (stage == before) {
                    // With no recorded rise, a rise is allowed at once. The stage climbs at most
                    // one step per call.
                    val mayRise = s.stageRaisedOn?.let {
                        GameDay.daysBetween(it, date) >= c.stageRiseMinDays
                    } ?: true
                    if (mayRise) {
                        if (stage == 0 && s.neglectScore >= c.stage1At) stage = 1
                        else if (stage == 1 && s.neglectScore >= c.stage2At) stage = 2
                    }
                }
                stage
            }
            if (after != before) {
                // stageRaisedOn changes only on a rise, so a drop does not reset the rise timer.
                s = s.copy(
                    conditionStage = after,
                    stageRaisedOn = if (after > before) date else s.stageRaisedOn,
                )
                signals += Signal.ConditionChanged(before, after)
            }
        }

        fun mobility(e: RestDayMobility) {
            // A session that is too short is ignored entirely: no counter change and no signal.
            if (e.minutes < c.mobilityMinMinutes) return
            // The session is counted even when the day's reward has already been paid.
            s = s.copy(counters = s.counters.copy(mobilitySessions = s.counters.mobilitySessions + 1))
            if (s.lastMobilityReward == e.date) {
                signals += Signal.Rejected(RejectReason.DAILY_LIMIT)
                return
            }
            add("mobility", RewardReason.MOBILITY, xp = c.xpMobility, coins = c.coinsMobility)
            s = s.copy(lastMobilityReward = e.date)
        }

        fun weekClosed(e: WeekClosed) {
            // A week closes once; a repeated or earlier close is rejected.
            if (s.lastClosedWeek != null && e.date <= s.lastClosedWeek!!) {
                signals += Signal.Rejected(RejectReason.WEEK_ALREADY_CLOSED)
                return
            }
            // The closing date is stored before the paused check, so a fully paused week also
            // blocks any later close with an equal or earlier date.
            s = s.copy(lastClosedWeek = e.date)
            if (e.fullyPaused) return // a paused week is neither kept nor broken

            // A target of 0 is raised to 1, so at least one completed session is needed to keep
            // the week.
            val raisedTarget = e.target.coerceAtLeast(1)
            var kept = e.completed >= raisedTarget
            if (kept) {
                add("week-target", RewardReason.WEEK_TARGET, xp = c.xpWeekTarget, coins = c.coinsWeekTarget)
            } else if (raisedTarget - e.completed == 1 && s.shields > 0) {
                // A shield may only be spent when it actually saves the streak.
                add("shield-used", RewardReason.SHIELD_USED, shields = -1)
                signals += Signal.ShieldUsed
                kept = true
            }

            val streakWeeks = if (kept) s.streakWeeks + 1 else 0
            s = s.copy(streakWeeks = streakWeeks, bestStreakWeeks = maxOf(s.bestStreakWeeks, streakWeeks))

            // A week saved by a shield can still earn a shield in the same close. The count check
            // sees the balance after any shield spent above.
            if (kept && streakWeeks % c.shieldEveryWeeks == 0 && s.shields < c.maxShields) {
                add("shield-earned", RewardReason.SHIELD_EARNED, shields = 1)
                signals += Signal.ShieldEarned
            }
            signals += Signal.StreakUpdated(streakWeeks, s.bestStreakWeeks)
        }

        fun detraining(e: DetrainingCheck) {
            for (region in e.plannedRegions) {
                val before = s.regions[region] ?: continue
                val last = before.lastEffectiveSet ?: continue
                // Suppose there are 30 active days since the last effective set and
                // detrainAfterDays is 9. That leaves 21 idle days, or 3 weeks. Integer division
                // makes anything under 7 days, or negative, 0 weeks.
                val idleDays = s.activeDaysBetween(last, e.date) - c.detrainAfterDays
                val weeksIdle = (idleDays / 7).coerceAtLeast(0)
                if (weeksIdle <= before.detrainWeeksApplied) continue

                // Losses compound, but never below the floor measured from the best ever reached.
                val floor = Growth.size(before.peakGp, c) * c.detrainFloorOfPeak
                var size = Growth.size(before.totalGp, c)
                // Only weeks not yet applied compound. With 3 idle weeks and 1 already applied,
                // size shrinks twice, each time by detrainFractionPerWeek, and never goes below
                // the peak-based floor.
                repeat(weeksIdle - before.detrainWeeksApplied) {
                    size = maxOf(floor, size * (1 - c.detrainFractionPerWeek))
                }
                val target = Growth.gpFor(size, c)
                // Only a loss is booked. If the computed target is not below the current total,
                // the grant is empty and add skips it.
                val delta = target - before.totalGp
                add(
                    "detrain-${region.name}-$weeksIdle",
                    RewardReason.DETRAINING,
                    gp = if (delta < 0) mapOf(region to delta) else emptyMap(),
                )
                // The weeks applied are recorded even when no loss was booked, so the same idle
                // span is not rechecked.
                s = s.copy(
                    regions = s.regions + (region to s.regions.getValue(region).copy(detrainWeeksApplied = weeksIdle)),
                )
            }
        }

        fun challenge(e: ChallengeCompleted) {
            // Challenges unlock by level and have their own daily and weekly caps.
            val week = GameDay.weekStart(e.date)
            // The level locks use the level held before this event, because the level checks run
            // after the handler.
            when (e.kind) {
                ChallengeKind.DAILY -> {
                    if (s.level < 3) { signals += Signal.Rejected(RejectReason.LOCKED_BY_LEVEL); return }
                    if (s.lastDailyChallenge == e.date) { signals += Signal.Rejected(RejectReason.DAILY_LIMIT); return }
                    add("challenge", RewardReason.DAILY_CHALLENGE, xp = c.xpDailyChallenge, coins = c.coinsDailyChallenge)
                    s = s.copy(lastDailyChallenge = e.date)
                }
                ChallengeKind.WEEKLY -> {
                    if (s.level < 5) { signals += Signal.Rejected(RejectReason.LOCKED_BY_LEVEL); return }
                    // Weekly challenges are counted per week start. Daily ones allow one per date.
                    if ((s.weeklyChallenges[week] ?: 0) >= c.maxWeeklyChallenges) {
                        signals += Signal.Rejected(RejectReason.WEEKLY_LIMIT); return
                    }
                    add("challenge", RewardReason.WEEKLY_CHALLENGE, xp = c.xpWeeklyChallenge, coins = c.coinsWeeklyChallenge)
                    s = s.copy(weeklyChallenges = s.weeklyChallenges + (week to (s.weeklyChallenges[week] ?: 0) + 1))
                }
            }
        }

        fun purchase(e: ItemPurchased) {
            // A price equal to the balance is allowed and leaves 0 coins.
            if (e.price > s.coins) {
                signals += Signal.Rejected(RejectReason.NOT_ENOUGH_COINS)
                return
            }
            add("purchase", RewardReason.PURCHASE, coins = -e.price)
        }

        fun dashboard(e: DashboardDay) {
            val counters = s.counters
            // Each counter stores its dates, and the day counts are read from the size of those
            // collections.
            val sleep = if (e.sleepLogged) counters.sleepDates + e.date else counters.sleepDates
            val water = if (e.waterGoalMet) counters.waterDates + e.date else counters.waterDates
            s = s.copy(
                counters = counters.copy(
                    sleepDays = sleep.size,
                    waterDays = water.size,
                    sleepDates = sleep,
                    waterDates = water,
                ),
            )
        }

        /** Grants every achievement tier newly reached by the current state. */
        fun achievements() {
            for (achievement in Achievements.getAll()) {
                val target = achievement.tierFor(s, c)
                val held = s.achievements[achievement.id] ?: 0
                // Going from tier 1 held to a target of 3 pays tiers 2 and 3, at indexes 1 and 2
                // of the tier reward lists. A target at or below the held tier pays nothing and
                // never lowers the held tier.
                for (tier in (held + 1)..target) {
                    add(
                        "achievement-${achievement.id}-$tier",
                        RewardReason.ACHIEVEMENT,
                        xp = c.xpAchievementTier[tier - 1],
                        coins = c.coinsAchievementTier[tier - 1],
                    )
                    signals += Signal.AchievementUnlocked(achievement.id, tier)
                }
                if (target > held) s = s.copy(achievements = s.achievements + (achievement.id to target))
            }
        }
    }
}
