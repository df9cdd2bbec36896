/*
 * Holds fixed lists of daily and weekly challenge templates, each pairing offer conditions with a
 * completion predicate, and chooses which ones to offer. The daily pick filters the pool by the
 * caller's context, then narrows it by recent offers with fallbacks, and ranks what is left by a
 * seeded hash of seed, date and id. The weekly pick ranks by the same kind of hash and keeps two.
 * The object has no mutable state, and the first id in ctx.recent is treated as the latest offer.
 * isComplete later runs the chosen template's rule against a DayFacts or WeekFacts snapshot.
 */
package app.ascend.rules

import app.ascend.engine.Seeded
import kotlinx.datetime.LocalDate

/**
 * The daily and weekly challenge templates and the logic that picks which of them are offered.
 * Pure content plus the offer algorithm: no storage, no clocks, no side effects.
 */
public object Challenges {

    /**
     * Only this many leading ids of ctx.recent block a template from the first-choice pool. With
     * 12 recent ids, the oldest 2 can be offered again.
     */
    public const val NO_REPEAT_DAYS: Int = 10 // recent offers that are not repeated

    /**
     * daily() compares t.dayTypes == T by value, so any template whose set equals this
     * training-only set is dropped while the user is taking it easy.
     */
    private val T: Set<DayType> = setOf(DayType.TRAINING)
    private val R: Set<DayType> = setOf(DayType.REST)
    /**
     * Templates using this set pass the day-type check on both training and rest days. The
     * taking-it-easy rule never removes them.
     */
    private val any: Set<DayType> = setOf(DayType.TRAINING, DayType.REST)

    /**
     * byId returns the first id match, so ids must stay unique. List order also breaks hash ties
     * in daily(). A null fact counts as a failure in these rules. rest_timer treats a null
     * minRestFraction as 0.0, and sleep_target fails when either sleep value is null. For
     * usual_steps, with a median of 8000, 6400 steps meets the 0.8 threshold exactly and passes.
     */
    public val dailyPool: List<ChallengeTemplate> = listOf(
        // ── Set logging
        daily("rpe_every_set", T, ChallengeCategory.LOGGING) { f -> f.rpeOnEveryWorkingSet },
        // ── Pacing / RIR
        daily("rest_timer", T, ChallengeCategory.PACING) { f ->
            (f.minRestFraction ?: 0.0) >= 0.9
        },
        // ── Preparation
        daily("finish_warmup", T, ChallengeCategory.PREP, setOf(ChallengeData.SET_TIMESTAMPS)) { f ->
            f.warmupDone && f.warmupBeforeFirstWorkingSet
        },
        // ── Following the plan
        daily("finish_the_plan", T, ChallengeCategory.PLAN) { f -> f.plannedSetsDoneNoExtra },
        // ── Set-by-set logging
        daily("log_the_load", T, ChallengeCategory.LOGGING) { f -> f.loadOnEveryLoadedSet },
        daily("complete_log", T, ChallengeCategory.LOGGING) { f ->
            f.repsOrHoldOnEveryWorkingSet && f.loadOnEveryLoadedSet && f.rpeOnEveryWorkingSet && f.sessionRated
        },
        // ── Reflection
        daily("rate_session", T, ChallengeCategory.REFLECTION) { f -> f.sessionRated },
        daily("session_note", T, ChallengeCategory.REFLECTION) { f ->
            f.sessionNoteChars >= 20
        },
        // ── Technique awareness
        daily("form_cue_note", T, ChallengeCategory.TECHNIQUE) { f -> f.formCueWords >= 3 },
        // ── Context-conditioned offers
        daily(
            "rir_checkin", T, ChallengeCategory.LOGGING,
            offerIf = { c -> c.recentRpeSessions < 3 },
        ) { f -> f.rpeOnFirstExerciseLastSet },
        daily(
            "no_grinders", T, ChallengeCategory.PACING,
            offerIf = { c ->
                c.planHasRpeRange &&
                    c.recentRpeSessions >= 3
            },
        ) { f -> f.rpeWithinPlanRange },
        daily(
            "unrushed_session", T, ChallengeCategory.PACING,
            offerIf = { c -> "rest_timer" !in c.recent.take(6) },
        ) { f -> (f.minRestFraction ?: 0.0) >= 0.5 }, // softer than rest_timer
        daily(
            "same_time_start", T, ChallengeCategory.CONSISTENCY,
            offerIf = { c -> c.priorSessions >= 4 },
        ) { f -> f.startedAtUsualTime },
        daily("log_sets_live", T, ChallengeCategory.LOGGING, setOf(ChallengeData.SET_TIMESTAMPS)) { f ->
            f.setsLoggedLive
        },
        daily("controlled_lowering", T, ChallengeCategory.TECHNIQUE, setOf(ChallengeData.TECHNIQUE_CHECK)) { f ->
            f.tempoKeptOnMainExercise
        },
        daily("full_range", T, ChallengeCategory.TECHNIQUE, setOf(ChallengeData.TECHNIQUE_CHECK)) { f ->
            f.fullRangeEveryExercise
        },
        daily("cool_down", T, ChallengeCategory.MOVEMENT) { f ->
            f.coolDownMinutes >= 3
        },
        daily("body_check", T, ChallengeCategory.SAFETY, setOf(ChallengeData.PAIN_ANSWER)) { f ->
            f.painCheckAnswered
        },
        daily("clean_holds", T, ChallengeCategory.LOGGING, offerIf = { c -> c.planHasHolds }) { f ->
            f.holdSecondsOnEveryHoldSet
        },
        daily("smart_swap", T, ChallengeCategory.SAFETY, offerIf = { c -> c.painFlagInPlan }) { f ->
            f.painfulExerciseSwapped
        },
        // ── Rest / recovery
        daily("mobility_5", R, ChallengeCategory.MOVEMENT) { f ->
            f.mobilityMinutes >= 5
        },
        daily("mobility_10", R, ChallengeCategory.MOVEMENT) { f ->
            f.mobilityMinutes >= 10
        },
        daily("water_goal", R, ChallengeCategory.HYDRATION) { f -> f.waterGoalMet },
        daily("schedule_next", R, ChallengeCategory.PLANNING) { f -> f.nextSessionScheduled },
        daily("preview_next", R, ChallengeCategory.PLANNING, setOf(ChallengeData.SCREEN_EVENTS)) { f ->
            f.nextSessionPreviewed
        },
        daily("if_then_plan", R, ChallengeCategory.PLANNING) { f -> f.ifThenPlanSaved },
        daily("coping_plan", R, ChallengeCategory.PLANNING) { f -> f.copingPlanSaved },
        daily("training_reflection", R, ChallengeCategory.REFLECTION) { f -> f.reflectionSaved },
        // ── Recovery / breathing
        daily("slow_breathing", R, ChallengeCategory.RECOVERY, setOf(ChallengeData.BREATHING_TIMER)) { f ->
            f.breathingMinutes >= 3
        },
        // ── Sleep habits
        daily("sleep_setup", R, ChallengeCategory.SLEEP, setOf(ChallengeData.SLEEP_CHECKLIST)) { f ->
            f.sleepChecklistDone
        },
        // ── Sleep
        daily("log_sleep", any, ChallengeCategory.SLEEP) { f -> f.sleepLogged },
        // ── Movement (needs step data)
        daily("walk_20", any, ChallengeCategory.MOVEMENT, setOf(ChallengeData.STEPS)) { f ->
            f.stepsTrackingOn && f.walkDone
        },
        daily(
            id = "sleep_target",
            dayTypes = any,
            category = ChallengeCategory.SLEEP,
            needs = setOf(ChallengeData.SLEEP_GOAL),
            rule = { f -> f.sleepHours != null && f.sleepGoalHours != null && f.sleepHours!! >= f.sleepGoalHours!! },
        ),
        // ── Needs imported sleep data
        daily(
            id = "steady_wake", dayTypes = any, category = ChallengeCategory.SLEEP,
            needs = setOf(ChallengeData.SLEEP_IMPORT), rule = { f -> f.wakeWithin30MinOfUsual },
        ),
        daily(
            id = "steady_bedtime", dayTypes = any, category = ChallengeCategory.SLEEP,
            needs = setOf(ChallengeData.SLEEP_IMPORT), rule = { f -> f.bedtimeWithin30MinOfUsual },
        ),
        // ── Hydration routine
        daily("water_before_noon", any, ChallengeCategory.HYDRATION) { f -> f.waterBeforeNoon },
        // ── Steps against the usual daily count
        daily(
            id = "usual_steps", dayTypes = any, category = ChallengeCategory.MOVEMENT,
            needs = setOf(ChallengeData.STEPS),
            offerIf = { c -> c.stepDays >= 7 },
            rule = { f ->
                f.stepsTrackingOn && f.steps != null && f.stepsMedian14Days != null &&
                    f.steps!! >= f.stepsMedian14Days!! * 0.8
            },
        ),
        // ── Body awareness / flow
        daily("readiness_checkin", any, ChallengeCategory.REFLECTION, setOf(ChallengeData.READINESS)) { f ->
            f.readinessLogged
        },
        // ── Weekly review
        daily("weekly_review", any, ChallengeCategory.REFLECTION, setOf(ChallengeData.SCREEN_EVENTS)) { f ->
            f.weeklyReviewOpened
        },
        daily("welcome_back", any, ChallengeCategory.HABIT, offerIf = { c -> c.returning }) { f -> f.anyLogAction },
    )

    /**
     * Each count rule requires a positive base, so an empty week cannot pass vacuously. For
     * effort_honesty, 20 working sets need at least 18 with RPE.
     */
    public val weeklyPool: List<ChallengeTemplate> = listOf(
        weekly("perfect_plan") { f -> f.planned > 0 && f.completed >= f.planned && f.moved == 0 },
        weekly("no_skips") { f -> f.planned > 0 && f.skippedOrMissed == 0 },
        weekly("effort_honesty") { f ->
            f.workingSets > 0 &&
                f.workingSetsWithRpe >= f.workingSets * 0.9
        },
        weekly("progress_hunter") { f -> f.personalBests >= 3 },
        weekly("balanced_week") { f -> f.regionsPlanned > 0 && f.regionsTrained >= f.regionsPlanned },
        weekly("recovery_pro") { f -> f.restDaysWithMobility >= 2 },
    )

    // ── builders

    private fun daily(
        id: String,
        dayTypes: Set<DayType>,
        category: ChallengeCategory,
        needs: Set<ChallengeData> = emptySet(),
        offerIf: (ChallengeContext) -> Boolean = { true },
        rule: (DayFacts) -> Boolean,
    ): ChallengeTemplate = ChallengeTemplate(
        id = id, kind = ChallengeKind.DAILY, dayTypes = dayTypes, daily = rule,
        category = category, needs = needs, offerIf = offerIf,
    )

    /**
     * Only the weekly rule is passed here. isComplete picks the rule by kind, so kind and the
     * supplied rule must agree.
     */
    private fun weekly(id: String, rule: (WeekFacts) -> Boolean): ChallengeTemplate =
        ChallengeTemplate(id = id, kind = ChallengeKind.WEEKLY, dayTypes = emptySet(), weekly = rule)

    /**
     * Both pools are concatenated on each call, with daily ids searched first. An unknown id gives
     * null.
     */
    public fun byId(id: String): ChallengeTemplate? = (dailyPool + weeklyPool).find { it.id == id }

    /**
     * Today's single offer-eligible daily challenge, or `null` below level 3. Filters by day type,
     * the data its completion needs, context conditions and the taking-it-easy rule, then avoids
     * the last [NO_REPEAT_DAYS] offers and yesterday's category, relaxing those only as the pool
     * runs dry. The pick is deterministic: the template with the highest seeded hash wins.
     */
    public fun daily(date: LocalDate, ctx: ChallengeContext, seed: Long): ChallengeTemplate? {
        // The level gate comes before any filtering, so below level 3 the result is null whatever
        // the context.
        if (ctx.level < 3) return null
        // All four conditions must hold. A template with empty needs passes the data check for any
        // available set.
        val eligible = dailyPool.filter { t ->
            ctx.dayType in t.dayTypes &&
                ctx.available.containsAll(t.needs) &&
                t.offerIf(ctx) &&
                !(ctx.takingItEasy && t.dayTypes == T) // no training-only challenges while taking it easy
        }

        // take tolerates a list shorter than NO_REPEAT_DAYS, and an empty recent list blocks
        // nothing.
        val recentSet = ctx.recent.take(NO_REPEAT_DAYS).toSet()
        // This is null when recent is empty or its first id is not in dailyPool, such as a weekly
        // id. In that case the category test below excludes nothing.
        val yesterdayCategory = ctx.recent.firstOrNull()
            ?.let { id -> dailyPool.find { it.id == id }?.category }

        // This is the strictest pool: no recently offered id and no repeat of yesterday's
        // category.
        var pool = eligible.filter { it.id !in recentSet && it.category != yesterdayCategory }
        // This relaxes the rule to avoid only yesterday's exact id. If eligible is {A, B}, both
        // are recent, and A was yesterday, B is chosen here.
        if (pool.isEmpty()) pool = eligible.filter { it.id != ctx.recent.firstOrNull() }
        // This is the last resort, so yesterday's challenge may repeat when it is the only
        // eligible one. An empty eligible list makes the result null.
        if (pool.isEmpty()) pool = eligible

        // The date string in the hash lets the winner change from day to day, while the same seed,
        // date and context always give the same template. maxByOrNull keeps the earliest of tied
        // maxima.
        return pool.maxByOrNull { t ->
            Seeded.hash(seed, "daily", date.toString(), t.id)
        }
    }

    /** Convenience overload that builds a minimal [ChallengeContext]. */
    public fun daily(
        date: LocalDate,
        dayType: DayType,
        level: Int,
        seed: Long,
        stepsTrackingOn: Boolean = false,
    ): ChallengeTemplate? = daily(
        date,
        ChallengeContext(
            dayType,
            level,
            setOf(ChallengeData.SET_TIMESTAMPS) + if (stepsTrackingOn) setOf(ChallengeData.STEPS) else emptySet(),
        ),
        seed,
    )

    /**
     * restDaysPlanned defaults to 2, which keeps recovery_pro in play.
     */
    public fun weekly(weekStart: LocalDate, level: Int, seed: Long, restDaysPlanned: Int = 2): List<ChallengeTemplate> {
        // Below level 5 no weekly challenges are offered.
        if (level < 5) return emptyList()
        var pool = weeklyPool
        // recovery_pro needs at least two planned rest days.
        if (restDaysPlanned < 2) pool = pool.filter { it.id != "recovery_pro" }
        // The "weekly" label and weekStart make this ranking independent of the daily one. take(2)
        // returns at most two templates, and with five or six in the pool it always returns
        // exactly two.
        return pool
            .sortedByDescending { Seeded.hash(seed, "weekly", weekStart.toString(), it.id) }
            .take(2)
    }

    /**
     * Evaluates a template against the day's or the week's facts; a missing snapshot counts as
     * not complete.
     */
    public fun isComplete(t: ChallengeTemplate, day: DayFacts? = null, week: WeekFacts? = null): Boolean = when (t.kind) {
        // A null snapshot yields false without calling the rule. The !! assumes every DAILY
        // template was built with a daily rule.
        ChallengeKind.DAILY -> if (day != null) t.daily!!(day) else false
        // This works the same way for weekly templates: no week facts yields false, and otherwise
        // the weekly rule decides.
        ChallengeKind.WEEKLY -> if (week != null) t.weekly!!(week) else false
    }
}
