/*
 * Draws the plan tab from the repository's training and DAO flows. With no active programme it
 * shows a card for building one. Otherwise it shows a week header, a missed-session offer, a
 * two-week day calendar with each day's status, the timed-day switch for combo programmes, the
 * equipment card and navigation buttons. Each flow is created once inside remember and collected
 * as state, so any emission recomposes the rows. TimedDayCard writes choices back through
 * training.setTimedDay on a composition-bound coroutine scope, and PlanDayRow and TimersCard are
 * plain drawing helpers.
 */
package app.ascend.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ascend.data.ActiveProgramme
import app.ascend.data.AppClock
import app.ascend.data.PlanChanges
import app.ascend.data.Repo
import app.ascend.engine.Deload
import app.ascend.engine.Family
import app.ascend.engine.Item
import app.ascend.engine.TimedDay
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber

@Composable
fun ProgrammePlanScreen(
    repo: Repo,
    onOpenPrep: () -> Unit,
    onBuildProgramme: () -> Unit,
    onOpenHistory: () -> Unit,
    onOpenOldPlan: () -> Unit,
    onOpenTimers: () -> Unit = {},
    onOpenDay: (Long) -> Unit = {},
    onChangeKit: () -> Unit = {},
) {
    val training = repo.training
    // Remembered with no key, so the date is fixed at first composition and does not roll over at
    // midnight while the screen stays composed.
    val today = remember { AppClock.System.today() }
    // The initial null makes the screen draw the "No programme yet" branch until the first
    // programme emission arrives.
    val programme by remember { training.observeProgramme() }.collectAsState(initial = null)
    val changes by remember { training.observeChanges() }.collectAsState(initial = PlanChanges())
    // Monday of the current ISO week as an epoch day. For example, a Wednesday (isoDayNumber 3) on
    // epoch day 20000 gives 20000 - 2 = 19998.
    val weekStart = today.toEpochDays() - (today.dayOfWeek.isoDayNumber - 1)
    // weekStart + 13 is next week's Sunday, the last day the calendar below draws, so the query
    // spans both weeks shown.
    val drawnSessions by remember { repo.dao.sessionsBetweenFlow(weekStart, weekStart + 13) }
        .collectAsState(initial = emptyList())
    // Per-session set counts, used below to decide which sessions count as done.
    val drawnSetCounts by remember { repo.dao.setCountsFlow() }.collectAsState(initial = emptyList())
    // The date of a missed session to offer. Null hides MissedSessionCard.
    var miss by remember { mutableStateOf<LocalDate?>(null) }

    // Keyed on programme and changes, so the pending miss is asked for again whenever either flow
    // emits. This includes the first run, while programme is still null.
    LaunchedEffect(programme, changes) {
        miss = training.pendingMiss(today)
    }
    // The Unit key runs this once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { repo.daily.markNextSessionPreviewed() }

    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Tokens.Space.gutter),
        verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
    ) {
        Spacer(Modifier.height(Tokens.Space.s4))
        Text("PLAN", style = AscendTheme.type.display2)

        // A local copy lets the null check smart-cast, which the delegated programme property does
        // not allow.
        val plan = programme
        if (plan == null) {
            AscCard {
                Text("No programme yet", style = AscendTheme.type.headline)
                Text(
                    "Answer a few questions about your goal, kit and days, and " +
                        "the plan fills in here.",
                    style = AscendTheme.type.callout,
                    color = Tokens.Text.secondary,
                )
                AscPrimaryButton("Build your programme", onBuildProgramme)
            }
            AscTextButton("Edit the old weekly routine", onOpenOldPlan)
            AscTextButton("Past sessions", onOpenHistory)
            TimersCard(onOpenTimers)
            // Leaves the Column lambda early, so nothing below is drawn without a programme.
            return@Column
        }

        // The week number feeds both the header text and the deload check. Deload.isScheduled also
        // takes the block level and the training config.
        val week = training.weekOf(plan, today.toEpochDays())
        val lightWeek = Deload.isScheduled(plan.blockLevel, week, training.config)
        Overline(
            buildString {
                append(EngineText.family(plan.programme.family)); append(" · ")
                append(EngineText.goal(plan.programme.goal)); append(" · ")
                append("week $week")
                if (lightWeek) append(" · lighter week")
            },
        )

        // Dismissing clears miss locally. The LaunchedEffect above sets it again on the next
        // programme or changes emission.
        miss?.let { offer ->
            MissedSessionCard(repo, offer, today) { miss = null }
        }

        // Only sessions with at least one logged set count. A session row with n == 0 never marks
        // a day as Done.
        val completedDays = drawnSetCounts.filter { it.n > 0 }.map { it.sessionId }.toSet()
        Text("Tap a day to see its workout.", style = AscendTheme.type.callout,
            color = Tokens.Text.secondary)
        // Offsets 0 and 7 are added to weekStart, so both cards start on a Monday.
        listOf(0L to "This week", 7L to "Next week").forEach { (weekOffset, title) ->
            Text(title, style = AscendTheme.type.headline)
            AscCard {
                (0L..6L).forEach { i ->
                    val day = weekStart + weekOffset + i
                    val date = LocalDate.fromEpochDays(day)
                    val planned = training.plannedDay(plan, date, changes)
                    // A day is Done only if a session on that epoch day is also in completedDays.
                    val session = drawnSessions.firstOrNull { it.epochDay == day && it.id in completedDays }
                    // Branch order decides the label. Done wins over skipped, moved and merged,
                    // and Rest wins over Today. A past planned day with no session reads "Not
                    // done" unless it falls before plan.startEpochDay.
                    val (status, colour) = when {
                        session != null -> "Done" to Tokens.Accent.lime
                        day in changes.skipped -> "Skipped" to Tokens.Text.tertiary
                        // changes.moved maps the original epoch day to its target day, and the
                        // label names the target's weekday.
                        day in changes.moved ->
                            "Moved to ${dayName(changes.moved.getValue(day).let {
                                LocalDate.fromEpochDays(it).dayOfWeek.isoDayNumber
                            })}" to Tokens.Text.tertiary
                        // changes.merged maps a day to the day its exercises were merged into.
                        day in changes.merged ->
                            "Merged into ${dayName(LocalDate.fromEpochDays(
                                changes.merged.getValue(day)).dayOfWeek.isoDayNumber)}" to Tokens.Text.tertiary
                        planned == null -> "Rest" to Tokens.Text.tertiary
                        day == today.toEpochDays() -> "Today" to Tokens.Accent.lime
                        day < plan.startEpochDay -> "Before your programme" to Tokens.Text.tertiary
                        day < today.toEpochDays() -> "Not done" to Tokens.Status.warning
                        else -> "" to Tokens.Text.secondary
                    }
                    // Without changes applied, a skipped or moved day still shows its original
                    // workout title instead of "Rest day". The row only becomes clickable when the
                    // changed plan has a workout and the day is on or after the programme start.
                    // Otherwise onClick is null and no chevron is drawn.
                    val shown = planned ?: training.plannedDay(plan, date)
                    // Days earlier than the programme have no workout to show.
                    PlanDayRow(
                        date = date, isToday = day == today.toEpochDays(),
                        title = shown?.let { EngineText.day(it.dayKey) } ?: "Rest day",
                        detail = buildList {
                            // movedOnto marks a day that received a moved session, and
                            // merged.values marks a day that received merged exercises. Both can
                            // apply, joined by a comma.
                            if (changes.movedOnto(day) != null) add("moved here")
                            if (day in changes.merged.values) add("with missed exercises added")
                        }.joinToString(", "),
                        status = status, statusColor = colour,
                        onClick = if (planned != null && day >= plan.startEpochDay)
                            ({ onOpenDay(day) }) else null,
                    )
                }
            }
        }

        // Uses the changed plan, so a skipped or moved-away day today hides the button.
        if (training.plannedDay(plan, today, changes) != null) {
            AscPrimaryButton("See today's session", onOpenPrep)
        }
        // The timed-day switch is offered only for COMBO programmes.
        if (plan.programme.family == Family.COMBO) {
            TimedDayCard(repo, plan)
        }
        AscCard(onClick = onChangeKit) {
            Text("Your equipment", style = AscendTheme.type.headline)
            // WALL is left out of the list. If no other item remains, the bodyweight text is shown
            // instead.
            val selected = plan.items.filter { it != Item.WALL }
                .joinToString { EngineText.item(it) }
            Text(
                selected.ifEmpty { "Bodyweight: floor, a wall and a step" },
                color = Tokens.Text.secondary, style = AscendTheme.type.callout,
            )
            Text(
                "Change it any time. Your week, level, XP, streak and progress " +
                    "stay as they are.",
                color = Tokens.Text.tertiary, style = AscendTheme.type.caption,
            )
        }
        AscSecondaryButton("Change programme", onBuildProgramme)
        Text(
            "To change one exercise, open its day above and tap the swap icon. " +
                "Changing the whole programme keeps your XP, level, streak, history " +
                "and each exercise's progress, but starts the plan again at week 1.",
            color = Tokens.Text.tertiary, style = AscendTheme.type.caption,
        )
        AscSecondaryButton("Past sessions", onOpenHistory)
        TimersCard(onOpenTimers)
        Spacer(Modifier.height(Tokens.Space.s4))
    }
}

/**
 * The switch for a timed day and the weekday it runs on.
 */
@Composable
private fun TimedDayCard(repo: Repo, plan: ActiveProgramme) {
    val training = repo.training
    val scope = rememberCoroutineScope()
    // Until the profile flow emits a non-null value, the card returns early and draws nothing.
    val profile = remember { training.observeProfile() }
        .collectAsState(initial = null).value ?: return
    // Candidate weekdays are days in the DAILY_10 family or days whose template is a circuit. They
    // are sorted so the chips run in weekday order.
    val circuitDays = plan.programme.week
        .filter { it.family == app.ascend.engine.Family.DAILY_10 ||
            app.ascend.engine.Templates.byKey(it.dayKey)?.circuit == true }
        .map { it.weekday }.sorted()
    // Unlike circuitDays, this takes the first circuit template in programme order and ignores the
    // family. It drives the "Now on" caption and the warning branch.
    val circuitDay = plan.programme.week.firstOrNull {
        app.ascend.engine.Templates.byKey(it.dayKey)?.circuit == true
    }?.weekday

    AscCard {
        Text("Timed day", style = AscendTheme.type.headline)
        Text(
            "One Daily 10 day a week can run against the clock. Circuit: " +
                "stations with short rests. EMOM: a set at the start of every " +
                "minute (experimental). Timed sets count for your streak but " +
                "never change your progress.",
            color = Tokens.Text.secondary, style = AscendTheme.type.callout,
        )
        androidx.compose.foundation.layout.FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Changing the mode passes the current timedWeekday through, so the chosen day
            // survives a switch between Circuit and EMOM.
            listOf(TimedDay.CIRCUIT to "Circuit", TimedDay.EMOM to "EMOM",
                TimedDay.OFF to "Off").forEach { (day, label) ->
                StatusChip(label, accent = if (profile.timedDay == day) Tokens.Accent.lime
                    else Tokens.Text.secondary,
                    onClick = { scope.launch { training.setTimedDay(day, profile.timedWeekday) } })
            }
        }
        // The day picker needs a non-OFF mode and at least two candidate days. With fewer
        // candidates the warning shows only when no circuit day exists, so one candidate plus a
        // circuit day shows neither.
        if (profile.timedDay != TimedDay.OFF && circuitDays.size >= 2) {
            Text("Day", style = AscendTheme.type.bodyStrong)
            androidx.compose.foundation.layout.FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Auto stores a null weekday, which is also what lights this chip.
                StatusChip("Auto",
                    accent = if (profile.timedWeekday == null) Tokens.Accent.lime
                    else Tokens.Text.secondary,
                    onClick = { scope.launch { training.setTimedDay(profile.timedDay, null) } })
                // Chips are labelled with the first three letters of the weekday name.
                circuitDays.forEach { weekday ->
                    StatusChip(dayName(weekday).take(3),
                        accent = if (profile.timedWeekday == weekday) Tokens.Accent.lime
                        else Tokens.Text.secondary,
                        onClick = {
                            scope.launch { training.setTimedDay(profile.timedDay, weekday) }
                        })
                }
            }
            if (circuitDay != null) {
                Text("Now on ${dayName(circuitDay)}.", color = Tokens.Text.tertiary,
                    style = AscendTheme.type.caption)
            }
        } else if (profile.timedDay != TimedDay.OFF && circuitDay == null) {
            Text("Needs at least 2 Daily 10 days in your week.",
                color = Tokens.Text.tertiary, style = AscendTheme.type.caption)
        }
    }
}

@Composable
private fun PlanDayRow(
    date: LocalDate, isToday: Boolean, title: String, detail: String,
    status: String, statusColor: Color,
    onClick: (() -> Unit)? = null,
) {
    // The clickable modifier, with its accessibility label, is added only when onClick is
    // non-null. Otherwise the empty Modifier leaves the chain unchanged.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = Tokens.Size.touchMin)
            .then(if (onClick != null)
                Modifier.clickable(onClickLabel = "See the workout", onClick = onClick)
            else Modifier)
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed 48dp date column keeps the titles aligned across rows.
        Column(Modifier.width(48.dp)) {
            // Locale.ROOT keeps the uppercase abbreviation independent of the device language's
            // casing rules.
            Text(
                dayName(date.dayOfWeek.isoDayNumber).take(3).uppercase(Locale.ROOT),
                color = if (isToday) Tokens.Accent.lime else Tokens.Text.tertiary,
                style = AscendTheme.type.caption,
            )
            Text(
                date.day.toString(),
                color = if (isToday) Tokens.Accent.lime else Tokens.Text.primary,
                style = AscendTheme.type.title2,
            )
        }
        Column(Modifier.weight(1f)) {
            Text(title, style = AscendTheme.type.bodyStrong)
            if (detail.isNotEmpty()) {
                Text(detail, color = Tokens.Text.secondary, style = AscendTheme.type.caption)
            }
        }
        // Future planned days have an empty status, so no status text is drawn for them.
        if (status.isNotEmpty()) {
            Text(status, color = statusColor, style = AscendTheme.type.caption)
        }
        // The chevron appears only on clickable rows. It is decorative, so it has no content
        // description.
        if (onClick != null) {
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null,
                Modifier.padding(start = 4.dp).size(20.dp),
                tint = Tokens.Text.tertiary,
            )
        }
    }
}

/**
 * Used both in the empty state and at the end of the full plan, each time with its own "Tools"
 * overline.
 */
@Composable
private fun TimersCard(onOpen: () -> Unit) {
    Overline("Tools")
    AscCard(onClick = onOpen) {
        Text("Timers", style = AscendTheme.type.headline)
        Text(
            "Intervals, EMOM, AMRAP, a Tabata and a stopwatch, with sound " +
                "cues. Timed work counts for your streak but never changes your progress.",
            style = AscendTheme.type.callout,
            color = Tokens.Text.secondary,
        )
    }
}
