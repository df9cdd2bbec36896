/*
 * Runs a timed breathing session: breathAt turns elapsed seconds into an inhale or exhale phase
 * and a countdown, and UnwindScreen keeps the session state, a per-second clock ticker and a 100
 * ms loop that advances elapsed time from the wall clock. That loop fires a haptic, and a chime
 * when sound is TONES, on each phase change, and ends the session at the chosen length. stop
 * credits whole minutes to repo.daily. It must read elapsedMs before zeroing it. The orb scale,
 * progress ring and labels are all derived from elapsedMs at each recomposition, and NightSky
 * paints the background behind them.
 */
package app.ascend.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ascend.data.Repo
import app.ascend.timer.AmbientSound
import app.ascend.ui.figure.LocalReduceMotion

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format.DayOfWeekNames
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.char
import kotlinx.datetime.toLocalDateTime

import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import kotlin.time.Instant

/**
 * Length in seconds of each inhale and of each exhale, so one full breath cycle is twice this; the
 * orb tween and the idle hint both rely on it.
 */
const val BREATH_SEC = 5

// Whether the moment is an inhale, and the whole seconds left in the current phase.
fun breathAt(elapsedSec: Double): Pair<Boolean, Int> {
    val phaseLen = BREATH_SEC.toDouble()
    // Even phase index means inhale. For example, 7.3 s gives 7.3 / 5 = 1.46, truncated to 1,
    // which is odd, so exhale.
    val inhale = (elapsedSec / phaseLen).toInt() % 2 == 0
    // Continuing 7.3 s: 7.3 % 5 = 2.3, truncated to 2, so 5 − 2 = 3 seconds left. For non-negative
    // input the value runs 5 down to 1 and never reaches 0, because exactly 5.0 already starts the
    // next phase with 5.
    val remaining = BREATH_SEC - (elapsedSec % phaseLen).toInt()
    return inhale to remaining
}

private val Calm = Color(0xFF2ED3B7)
/**
 * Same RGB as Calm with a low alpha byte, used as the fill of a selected chip.
 */
private val CalmSoft = Color(0x242ED3B7)

/**
 * Weekday name, unpadded day number and month name separated by spaces, always with English names
 * whatever the device locale.
 */
private val LONG_DATE = LocalDate.Format {
    dayOfWeek(DayOfWeekNames.ENGLISH_FULL)
    char(' ')
    day(padding = Padding.NONE)
    char(' ')
    monthName(MonthNames.ENGLISH_FULL)
}

// Guided breathing session: a timed inhale/exhale rhythm over a drifting night sky,
// with a live clock, optional ambient sound and a haptic cue on each breath.
// Reduce-motion parks the sky and snaps the orb instead of animating it.
@Composable
fun UnwindScreen(repo: Repo, onBack: () -> Unit) {
    // May be null; every use below goes through ?. or sits inside the ambient != null branch.
    val ambient = LocalPlatform.current.ambient
    val haptics = LocalHapticFeedback.current
    val reduceMotion = LocalReduceMotion.current
    val scope = rememberCoroutineScope()

    // Length and sound survive recreation through rememberSaveable, while running, elapsedMs and
    // finishedMin use plain remember, so recreation drops a live session back to idle. Sound is
    // kept as an enum name string and turned back into a Kind with valueOf at start.
    var minutes by rememberSaveable { mutableStateOf(3) }
    var sound by rememberSaveable { mutableStateOf("RAIN") }
    var running by remember { mutableStateOf(false) }
    var elapsedMs by remember { mutableLongStateOf(0L) }
    var finishedMin by remember { mutableStateOf<Int?>(null) }
    // Refreshed once a second by the loop below, only to drive the clock text; that loop lives as
    // long as the screen is composed.
    var now by remember { mutableLongStateOf(nowMillis()) }

    LaunchedEffect(Unit) {
        while (true) {
            now = nowMillis()
            delay(1000)
        }
    }

    // Logs the whole minutes of a session to today.
    fun credit(ms: Long) {
        // Integer division floors: 179,999 ms credits 2 minutes, and anything under 60 s credits
        // nothing. The repo write runs in the composition scope so the caller is not blocked.
        val whole = (ms / 60_000).toInt()
        if (whole > 0) scope.launch { repo.daily.addBreathing(whole) }
    }

    // Ends the session, credits it and records what to show as finished.
    fun stop(completed: Boolean) {
        // Flipping running changes the key of the session effect, which cancels its loop.
        running = false
        ambient?.stop()
        // credit and finishedMin both read elapsedMs, so they must run before it is reset to 0
        // below.
        credit(elapsedMs)
        // A completed session shows the chosen length. A stopped one shows the whole minutes done,
        // or null under one minute, which sends the labels back to "Ready".
        finishedMin = if (completed) minutes else (elapsedMs / 60_000).toInt().takeIf { it > 0 }
        elapsedMs = 0
    }
    // Restarts each time running flips; on false it exits at once.
    LaunchedEffect(running) {
        if (!running) return@LaunchedEffect
        // The start time is backdated by whatever elapsedMs holds, so timing continues from that
        // value. After stop it is 0.
        val start = nowMillis() - elapsedMs
        // Null so the first pass always counts as a phase change, giving an opening buzz and
        // chime.
        var lastInhale: Boolean? = null
        while (running) {
            // Measured against the wall clock rather than by summing delays, so the 100 ms waits
            // never accumulate drift.
            elapsedMs = nowMillis() - start
            // Clamped to the exact total so the ring closes fully and credit receives the full
            // length: a 3-minute session credits 3. break leaves without waiting for the while
            // check.
            if (elapsedMs >= minutes * 60_000L) {
                elapsedMs = minutes * 60_000L
                stop(completed = true)
                break
            }
            val (inhale, _) = breathAt(elapsedMs / 1000.0)
            // Fires once every BREATH_SEC seconds. The chime compares against the string that the
            // TONES chip stores as its kind name.
            if (inhale != lastInhale) {
                lastInhale = inhale
                haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                if (sound == "TONES") ambient?.chime(inhale)
            }
            // Polling interval; a phase change is noticed within about 100 ms.
            delay(100)
        }
    }
    // Stops any ambient playback when the screen leaves composition, whatever the session state.
    DisposableEffect(Unit) { onDispose { ambient?.stop() } }
    // KeepScreenOn is composed only while running, so it leaves composition when the session
    // stops.
    if (running) KeepScreenOn()

    val (inhale, remaining) = breathAt(elapsedMs / 1000.0)
    // Full size on inhale, 0.62 on exhale or when idle. The 5,000 ms tween matches BREATH_SEC, so
    // the orb swells across an inhale and shrinks across an exhale; tween(0) snaps it under reduce
    // motion.
    val orbTarget = if (running && inhale) 1f else 0.62f
    val orb by animateFloatAsState(
        orbTarget,
        if (reduceMotion) tween(0) else tween(5_000, easing = FastOutSlowInEasing),
        label = "orb",
    )
    val total = minutes * 60_000L
    // Fraction of the session done. For example, 90,000 of 180,000 ms gives 0.5, a 180° arc.
    val progress = (elapsedMs.toFloat() / total).coerceIn(0f, 1f)

    Box(Modifier.fillMaxSize().background(Tokens.Bg.base), Alignment.TopStart) {
        NightSky(still = reduceMotion)

        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A running session is stopped first so its minutes are credited before leaving.
                IconButton(onClick = {
                    if (running) stop(completed = false)
                    onBack()
                }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Tokens.Text.primary) }
                Text("Unwind", style = AscendTheme.type.title1, color = Tokens.Text.primary)
            }

            // The clock dims while a session runs.
            val clock = Instant.fromEpochMilliseconds(now).toLocalDateTime(TimeZone.currentSystemDefault())
            val dim = if (running) 0.55f else 1f
            // Zero-padded 24-hour hours and minutes.
            Text(
                "${clock.hour.toString().padStart(2, '0')}:${clock.minute.toString().padStart(2, '0')}",
                modifier = Modifier.padding(top = 4.dp),
                fontSize = 64.sp,
                fontWeight = FontWeight.ExtraLight,
                color = Tokens.Text.primary.copy(alpha = dim),
            )
            Text(
                LONG_DATE.format(clock.date),
                style = AscendTheme.type.body,
                color = Tokens.Text.secondary.copy(alpha = dim),
            )

            // The breath stage: a progress ring with the orb inside it.
            Box(Modifier.padding(top = 24.dp).size(280.dp), contentAlignment = Alignment.Center) {
                Canvas(Modifier.fillMaxSize()) {
                    val stroke = 4.dp.toPx()
                    // The canvas is 280 dp, so the radius is 140 − 4 = 136 dp in pixels. The inset
                    // keeps the stroke from clipping at the edge.
                    val ringRadius = size.minDimension / 2 - stroke
                    drawCircle(Tokens.Bg.surface2, radius = ringRadius, style = Stroke(stroke))
                    // No arc at zero progress. −90° starts the sweep at the top, and it runs
                    // clockwise.
                    if (progress > 0f) {
                        drawArc(
                            Calm.copy(alpha = 0.85f),
                            startAngle = -90f,
                            sweepAngle = 360f * progress,
                            useCenter = false,
                            topLeft = Offset(center.x - ringRadius, center.y - ringRadius),
                            size = Size(ringRadius * 2, ringRadius * 2),
                            style = Stroke(stroke, cap = StrokeCap.Round),
                        )
                    }
                    // The orb: rings, halo, and the inhale/exhale scale.
                    val r = 70.dp.toPx() * orb
                    // The orb radius r spans 70 × 0.62 ≈ 43 dp to 70 dp. The halo at 1.9 r reaches
                    // 133 dp at full inhale, just inside the 136 dp ring.
                    drawCircle(Calm.copy(alpha = 0.12f), radius = r * 1.7f, style = Stroke(1.dp.toPx()))
                    drawCircle(Calm.copy(alpha = 0.25f), radius = r * 1.35f, style = Stroke(1.dp.toPx()))
                    drawCircle(
                        Brush.radialGradient(
                            listOf(Calm.copy(alpha = 0.30f), Color.Transparent),
                            center = center,
                            radius = r * 1.9f,
                        ),
                        radius = r * 1.9f,
                    )
                    // The gradient centre is shifted up and left by 0.2 r and 0.3 r, giving the
                    // orb an off-centre highlight.
                    drawCircle(
                        Brush.radialGradient(
                            listOf(Color(0x8C96FFEB), Calm.copy(alpha = 0.30f), Calm.copy(alpha = 0.06f)),
                            center = Offset(center.x - r * 0.2f, center.y - r * 0.3f),
                            radius = r * 1.2f,
                        ),
                        radius = r,
                    )
                }
                // A polite live region lets screen readers announce phase and countdown changes
                // without interrupting.
                Column(
                    Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        when {
                            running -> if (inhale) "Breathe in" else "Breathe out"
                            finishedMin != null -> "Nicely done"
                            else -> "Ready"
                        },
                        color = Tokens.Text.primary,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Text(
                        when {
                            // Counts 5 down to 1 within each phase.
                            running -> "$remaining"
                            finishedMin != null -> "$finishedMin min added to today"
                            else -> "In for $BREATH_SEC, out for $BREATH_SEC"
                        },
                        style = AscendTheme.type.body,
                        color = Tokens.Text.secondary,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // Passes whole seconds left: 180,000 − 61,500 = 118,500 ms gives 118.
            Text(
                if (running) "${minutesSeconds((total - elapsedMs) / 1000)} left"
                else "$minutes:00 session",
                modifier = Modifier.padding(top = 12.dp),
                style = AscendTheme.type.body,
                color = Tokens.Text.secondary,
            )

            Overline("Length", Modifier.padding(top = 20.dp, bottom = 8.dp), color = Tokens.Text.tertiary)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Chips are disabled while running, so the length cannot change mid-session.
                // Picking one clears finishedMin, turning "Nicely done" back to "Ready".
                listOf(1, 3, 5, 10).forEach { m ->
                    CalmChip("$m min", selected = m == minutes, enabled = !running, onClick = {
                        minutes = m
                        finishedMin = null
                    })
                }
            }

            // Sound choices only where a player exists.
            if (ambient != null) {
                Overline("Sound", Modifier.padding(top = 18.dp, bottom = 8.dp), color = Tokens.Text.tertiary)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // The default "RAIN" matches Kind.RAIN's name, so valueOf at start resolves
                    // it.
                    listOf(
                        AmbientSound.Kind.RAIN to "Rain",
                        AmbientSound.Kind.WAVES to "Waves",
                        AmbientSound.Kind.TONES to "Soft tones",
                        AmbientSound.Kind.OFF to "Off",
                    ).forEach { (kind, label) ->
                        CalmChip(label, selected = sound == kind.name, enabled = true, onClick = {
                            sound = kind.name
                            if (running) ambient.play(kind)
                        })
                    }
                }
            }

            Spacer(Modifier.height(28.dp))
            Surface(
                onClick = {
                    if (running) stop(completed = false)
                    else {
                        // Clears the last result before starting, so the labels move from "Nicely
                        // done" to the breath prompts.
                        finishedMin = null
                        running = true
                        // When ambient is null, no sound plays and the session still runs.
                        ambient?.play(AmbientSound.Kind.valueOf(sound))
                    }
                },
                modifier = Modifier.width(220.dp).height(56.dp),
                shape = RoundedCornerShape(28.dp),
                color = if (running) Color.Transparent else Calm,
                border = if (running) BorderStroke(1.dp, Tokens.Border.default) else null,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // Dark text on the Calm fill when idle; primary text on the transparent
                    // outlined button while running.
                    Text(
                        if (running) "Stop" else "Start",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        color = if (running) Tokens.Text.primary else Color(0xFF062420),
                    )
                }
            }
            Text(
                if (ambient != null) "Sound uses your media volume. A soft buzz marks each breath."
                else "A soft buzz marks each breath.",
                modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
                style = AscendTheme.type.caption,
                color = Tokens.Text.tertiary,
            )
        }
    }
}

/**
 * Selected takes priority over enabled for the text colour, so the chosen length stays accented
 * while its chip is disabled mid-session.
 */
@Composable
private fun CalmChip(text: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(18.dp),
        color = if (selected) CalmSoft else Tokens.Bg.surface1.copy(alpha = 0.6f),
        border = BorderStroke(1.dp, if (selected) Calm else Tokens.Border.default),
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            style = AscendTheme.type.body,
            color = if (selected) Calm else if (enabled) Tokens.Text.secondary else Tokens.Text.disabled,
        )
    }
}

// A slowly drifting night sky: three soft glows over the theme's ground and a field of twinkling stars.
@Composable
private fun NightSky(still: Boolean) {
    // One transition drives both values.
    val transition = rememberInfiniteTransition(label = "sky")
    // Slides 0 to 1 over 40 s and back, moving the glows to and fro.
    val drift by transition.animateFloat(
        0f,
        1f,
        infiniteRepeatable(tween(40_000, easing = LinearEasing), RepeatMode.Reverse),
        label = "drift",
    )
    // Restarts every 6 s and sets each star's twinkle cycle.
    val twinkle by transition.animateFloat(
        0f,
        1f,
        infiniteRepeatable(tween(6_000, easing = LinearEasing), RepeatMode.Restart),
        label = "twinkle",
    )
    val stars = remember {
        // A fixed seed gives the same 40 stars on every composition, and remember keeps the list
        // across recompositions. Each triple holds x as a width fraction, y within the top 55% of
        // the height, and a phase.
        val rnd = Random(11)
        List(40) { Triple(rnd.nextFloat(), rnd.nextFloat() * 0.55f, rnd.nextFloat()) }
    }
    val d = if (still) 0f else drift
    // Under still, both drift and twinkle are pinned to 0, so the glows sit at their start
    // positions.
    val tw = if (still) 0f else twinkle
    Canvas(Modifier.fillMaxSize()) {
        // The background gradient is centred at the top middle, with a radius of 0.7 of the
        // height.
        drawRect(Brush.radialGradient(listOf(Color(0xFF111A2A), Tokens.Bg.base), Offset(size.width / 2, 0f), size.height * 0.7f))
        fun glow(color: Color, cx: Float, cy: Float, r: Float) = drawCircle(
            Brush.radialGradient(listOf(color.copy(alpha = 0.35f), Color.Transparent), Offset(cx, cy), r),
            radius = r,
            center = Offset(cx, cy),
        )
        // As d goes 0 to 1, each glow shifts by at most 10% of the width and 5% of the height.
        glow(Color(0xFF1D6F68), size.width * (0.05f + d * 0.1f), size.height * (0.62f - d * 0.04f), size.width * 0.75f)
        glow(Color(0xFF2C3A8C), size.width * (1f - d * 0.1f), size.height * (0.30f + d * 0.03f), size.width * 0.65f)
        glow(Color(0xFF173A52), size.width * (0.5f + d * 0.08f), size.height * (1f - d * 0.05f), size.width * 0.6f)
        stars.forEach { (x, y, phase) ->
            val alpha = if (still) 0.25f else (cos((tw + phase) * 6.2831855f) * 0.5f + 0.5f) * 0.27f + 0.08f
            drawCircle(
                Color.White.copy(alpha = alpha),
                radius = 1.2.dp.toPx(),
                center = Offset(x * size.width, y * size.height + sin(phase * 6f) * 3f),
            )
        }
    }
}

/**
 * The same back arrow, description and tint as the header button, held as a composable lambda
 * value.
 */
internal val UnwindBackIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = Tokens.Text.primary,
    )
}
