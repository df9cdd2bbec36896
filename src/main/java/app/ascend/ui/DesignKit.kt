/*
 * Provides the app's shared Compose building blocks: buttons, cards and chips, progress bars and
 * segments, an intent tag, a drawn timer ring, number displays, a stepper, a back and keep-awake
 * helper, and three stateful pieces: a number-pad sheet, a hold-timer sheet and an interval dial.
 * Colours, sizes and radii come from Tokens, and text styles come from AscendTheme.type. The
 * pieces build on each other. AscCard hands off to TapCard, which adds OpenChevron. ValueTile
 * stacks Overline over NumberWithUnit. NumberPadSheet uses StatusChip for presets and
 * AscPrimaryButton for Done. HoldTimerSheet and IntervalDial both draw TimerRing, and the hold
 * timer uses KeepScreenOn while it runs. The sheets keep their own typing or clock state and
 * report results only through their callbacks.
 */
package app.ascend.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ascend.timer.HoldClock
import app.ascend.timer.IntervalPlan
import kotlinx.coroutines.delay

/* ================================================================
 * Design Kit — the composable building blocks.
 * ================================================================ */

/* ---------- Buttons ---------- */

/** Primary CTA. Lime fill. */
@Composable
fun AscPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    large: Boolean = true,
    leading: (@Composable () -> Unit)? = null,
) {
    // The interaction source is remembered so press state survives recomposition, and it is passed
    // to the Button so that one press drives both the scale and the container colour.
    val interaction = remember { MutableInteractionSource() }
    // This is true only while a press is in progress. It switches the fill to limePress and starts
    // the shrink animation.
    val pressed by interaction.collectIsPressedAsState()
    // Snappy press feedback — 97% scale, ~80ms.
    val scale by animateFloatAsState(if (pressed) 0.97f else 1f, tween(80))

    // The modifier order is fillMaxWidth, then height, then scale. Scale transforms the drawn
    // button and leaves its laid-out size alone, so pressing does not shift neighbouring content.
    Button(
        onClick = onClick,
        enabled = enabled,
        interactionSource = interaction,
        modifier = modifier
            .fillMaxWidth()
            .height(if (large) Tokens.Size.buttonL else Tokens.Size.buttonM)
            .scale(scale),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (pressed) Tokens.Accent.limePress else Tokens.Accent.lime,
            contentColor = Tokens.Text.onAccent,
            disabledContainerColor = Tokens.Bg.surface3,
            disabledContentColor = Tokens.Text.disabled,
        ),
        contentPadding = PaddingValues(horizontal = 20.dp),
    ) {
        // The Box fills the button's width and centres its child, so the leading slot and the
        // label stay centred as one group.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The leading slot is optional. When it is null only the text is laid out, and the
                // 8 dp spacing applies only between children that are present.
                leading?.invoke()
                // The label is uppercased here, so callers pass ordinary text.
                Text(text.uppercase(), style = AscendTheme.type.button, textAlign = TextAlign.Center)
            }
        }
    }
}

/** Secondary — outlined ghost button. */
@Composable
fun AscSecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    large: Boolean = false,
) {
    // The height defaults to buttonM, where the primary button defaults to buttonL. The border is
    // the primary text colour at 0.24 alpha when enabled and 0.10 when disabled.
    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier
            .fillMaxWidth()
            .height(if (large) Tokens.Size.buttonL else Tokens.Size.buttonM),
        border = BorderStroke(2.dp, Tokens.Text.primary.copy(alpha = if (enabled) 0.24f else 0.10f)),
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = Tokens.Text.primary,
            disabledContentColor = Tokens.Text.disabled,
        ),
    ) {
        // One line, ellipsis, and a slightly smaller face than the primary CTA.
        Text(
            text = text.uppercase(),
            style = AscendTheme.type.button.copy(fontSize = AscendTheme.type.button.fontSize * 0.85f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** Tertiary — prose link, never ALL CAPS. */
@Composable
fun AscTextButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // heightIn(min) keeps the tap target at least touchMin tall while still letting larger text
    // grow the button.
    TextButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = Tokens.Size.touchMin),
    ) {
        // The text is left as given, not uppercased, and is coloured secondary.
        Text(
            text,
            style = AscendTheme.type.bodyStrong,
            color = Tokens.Text.secondary,
        )
    }
}

/** Destructive — only for delete / abandon. */
@Composable
fun AscDestructiveButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // There is no fillMaxWidth here, so the button wraps its label, unlike the primary and
    // secondary buttons. It also has no enabled parameter, so it is always tappable.
    Button(
        onClick = onClick,
        modifier = modifier.height(Tokens.Size.buttonM),
        colors = ButtonDefaults.buttonColors(
            containerColor = Tokens.Status.danger,
            contentColor = Tokens.Text.onAccent,
        ),
    ) { Text(text.uppercase(), style = AscendTheme.type.button.copy(fontSize = AscendTheme.type.button.fontSize * 0.85f)) }
}

/* ---------- Cards & chips ---------- */

/** Base content card — flat surface. Becomes a [TapCard] when [onClick] is set. */
@Composable
fun AscCard(
    modifier: Modifier = Modifier,
    color: Color = Tokens.Bg.surface1,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Any non-null onClick routes the whole card to TapCard, which adds the hairline border and
    // chevron. Both branches fill the width and use the same radius and colours.
    if (onClick != null) {
        TapCard(onClick = onClick, modifier = modifier, color = color, content = content)
    } else {
        Card(
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(Tokens.Radius.md),
            colors = CardDefaults.cardColors(containerColor = color, contentColor = Tokens.Text.primary),
        ) {
            // Content runs in a Column with cardPad padding and s2 spacing, matching TapCard's
            // inner column so both variants lay out alike.
            Column(Modifier.padding(Tokens.Space.cardPad), verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2), content = content)
        }
    }
}

/**
 * A custom getter is used, so each read builds a fresh 1 dp BorderStroke from
 * Tokens.Border.default.
 */
val tapBorder: BorderStroke
    get() = BorderStroke(1.dp, Tokens.Border.default)

/**
 * Trailing "navigates somewhere" affordance for tappable cards. Mirrored for RTL so it
 * always points in the direction of travel.
 */
@Composable
fun OpenChevron(modifier: Modifier = Modifier) {
    // It is marked decorative with a null contentDescription. The card's own click carries the
    // action, and the AutoMirrored icon flips under RTL layout.
    Icon(
        Icons.AutoMirrored.Filled.KeyboardArrowRight,
        contentDescription = null,
        tint = Tokens.Accent.lime,
        modifier = modifier.size(24.dp),
    )
}

/**
 * A tappable card with a visible affordance (hairline border + trailing chevron).
 */
@Composable
fun TapCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = Tokens.Bg.surface1,
    padding: androidx.compose.ui.unit.Dp = Tokens.Space.cardPad,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The onClick overload of Card makes the whole surface clickable, with Material's ripple and
    // click semantics.
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Tokens.Radius.md),
        colors = CardDefaults.cardColors(containerColor = color, contentColor = Tokens.Text.primary),
        border = tapBorder,
    ) {
        // Inside the Row, the content column takes weight 1f, so it absorbs all the free width and
        // pins the chevron to the trailing edge.
        Row(
            modifier = Modifier.padding(padding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
                content = content,
            )
            // The start padding keeps content from touching the chevron when the column is full.
            OpenChevron(Modifier.padding(start = 8.dp))
        }
    }
}

/** Small uppercase LABEL in a given color. */
@Composable
fun Overline(text: String, modifier: Modifier = Modifier, color: Color = Tokens.Text.secondary) {
    // The text is uppercased before display, so callers pass normal case.
    Text(text.uppercase(), style = AscendTheme.type.overline, color = color, modifier = modifier)
}

/* ---------- Progress ---------- */

/**
 * A progress bar: pill track with a slanted-end fill.
 */
@Composable
fun AscBar(progress: Float, modifier: Modifier = Modifier, color: Color = Tokens.Accent.lime, label: String? = null) {
    // progress is clamped to 0..1 before it is animated over 400 ms. For example, 1.3 animates to
    // 1 and -0.2 animates to 0.
    val p by animateFloatAsState(progress.coerceIn(0f, 1f), tween(400))
    Box(
        modifier
            .fillMaxWidth()
            .height(8.dp)
            .clip(CircleShape)
            .background(Tokens.Bg.surface3)
            .semantics(mergeDescendants = false) {
                // The spoken value uses the progress argument, not the animated value, and toInt
                // truncates it. For example, 0.456 reads as "45 percent". With no label, no
                // description is set.
                if (label != null) contentDescription = "$label: ${(progress * 100).toInt()} percent"
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // The fill is composed only while the animated value is above zero, so an empty bar shows
        // just the track.
        if (p > 0f) {
            // fillMaxWidth(p) sizes the fill as a fraction of the track. SlantEndShape shapes its
            // leading end, and the outer CircleShape clip rounds both ends of the track.
            Box(
                Modifier
                    .fillMaxWidth(p)
                    .height(8.dp)
                    .clip(SlantEndShape())
                    .background(color),
            )
        }
    }
}

/**
 * A roadmap of N segments: done lime, current dim lime, ahead surface3.
 */
@Composable
fun AscSegments(count: Int, done: Int, current: Int?, modifier: Modifier = Modifier) {
    Row(
        modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = false) {
                // The announced position is one-based: current when given, otherwise done. For
                // example, count 5, done 2, current null gives "Exercise 3 of 5", and current 2
                // gives the same.
                val pos = (current ?: done) + 1
                contentDescription = "Exercise $pos of $count"
            },
        horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top,
    ) {
        // One equal-weight segment is drawn per count. A count of zero draws an empty row.
        repeat(count) { i ->
            val color = when {
                // The done test runs first, so a segment below done stays full lime even if
                // current points at it.
                i < done -> Tokens.Accent.lime
                // The current segment is lime at half alpha. Everything else is drawn in surface3.
                i == current -> Tokens.Accent.lime.copy(alpha = 0.5f)
                else -> Tokens.Bg.surface3
            }
            Box(Modifier.weight(1f).height(4.dp).clip(CircleShape).background(color))
        }
    }
}

/* ---------- Tags ---------- */

/** Calm, non-shaming label for a set's intent. Color + word, never a score. */
@Composable
fun IntentTag(intent: SetIntent, modifier: Modifier = Modifier) {
    // mergeDescendants makes the bars and the word one accessibility node, read as label then
    // hint.
    Row(
        modifier.semantics(mergeDescendants = true) {
            contentDescription = "${intent.label}, ${intent.hint}"
        },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // little effort bars
        Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Top) {
            // There are always three bars. Only the first intent.bars take the intent colour. For
            // example, bars = 2 gives two coloured bars and one surface3 bar, and values above 3
            // fill all three.
            repeat(3) { i ->
                Box(
                    Modifier
                        .size(width = 5.dp, height = 12.dp)
                        .clip(RoundedCornerShape(1.dp))
                        .background(if (i < intent.bars) intent.color else Tokens.Bg.surface3),
                )
            }
        }
        // The word is drawn in the same colour as its bars.
        Text(intent.label.uppercase(), style = AscendTheme.type.overline, color = intent.color)
    }
}

/* ---------- Timer ring ---------- */

/**
 * Ascend's signature. A lime ring that drains as time runs out.
 * [progress] is 1.0 = full time remaining, 0.0 = done.
 */
@Composable
fun TimerRing(
    progress: Float,
    modifier: Modifier = Modifier,
    size: Dp = Tokens.Size.ringL,
    stroke: Dp = Tokens.Size.ringStroke,
    color: Color = Tokens.Accent.lime,
    content: @Composable () -> Unit = {},
) {
    // The Box takes the ring's size and centres the content slot over the canvas.
    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(Modifier.size(size)) {
            // The stroke width is converted to pixels so the arc can be inset by half of it.
            val sw = stroke.toPx()
            // The arc's bounds are inset by half the stroke on every side so the stroke stays
            // inside the canvas. For example, a 200 px canvas with a 12 px stroke gets a 188 px
            // arc at offset (6, 6).
            val arcSize = Size(this.size.width - sw, this.size.height - sw)
            val topLeft = Offset(sw / 2, sw / 2)
            // track
            drawArc(
                color = Tokens.Bg.surface3,
                startAngle = 0f, sweepAngle = 360f, useCenter = false,
                topLeft = topLeft, size = arcSize, style = Stroke(width = sw),
            )
            // value — starts at 12 o'clock, round caps
            drawArc(
                color = color,
                startAngle = -90f,
                sweepAngle = progress.coerceIn(0f, 1f) * 360f,
                useCenter = false,
                topLeft = topLeft, size = arcSize,
                style = Stroke(width = sw, cap = StrokeCap.Round),
            )
        }
        // The content is composed after the Canvas, so it draws on top of the ring in the centre.
        content()
    }
}

/* ---------- Numbers ---------- */

/** A big number with a smaller unit beside it — the Ascend stat rhythm. */
@Composable
fun NumberWithUnit(
    number: String,
    unit: String?,
    modifier: Modifier = Modifier,
    big: Boolean = true,
) {
    // Bottom alignment rests the unit on the same baseline area as the big number. The unit's
    // extra 4 dp bottom padding lifts it slightly.
    Row(modifier, verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(number, style = if (big) AscendTheme.type.display2 else AscendTheme.type.title2)
        // A null unit leaves the number on its own.
        if (unit != null) Text(unit, style = AscendTheme.type.callout, color = Tokens.Text.secondary, modifier = Modifier.padding(bottom = 4.dp))
    }
}

/* ---------- Status chip ----------
 * Compact chip on surface1 with a leading slot; clickable only when [onClick] is set.
 */
@Composable
fun StatusChip(
    text: String,
    modifier: Modifier = Modifier,
    accent: Color = Tokens.Text.primary,
    onClick: (() -> Unit)? = null,
    leading: @Composable RowScope.() -> Unit = {},
) {
    // The order matters. clip comes before background so the fill is rounded, clickable comes
    // inside the clip so the ripple is rounded too, and padding comes last so the whole chip,
    // padding included, is the tap area.
    Row(
        modifier
            .heightIn(min = 40.dp)
            .clip(RoundedCornerShape(Tokens.Radius.sm))
            .background(Tokens.Bg.surface1)
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The leading slot defaults to empty. It shares the row's 6 dp spacing with the text.
        leading()
        Text(text, style = AscendTheme.type.bodyStrong, color = accent)
    }
}

/**
 * An empty RowScope composable, usable as a no-op slot value.
 */
val designKitRowContent: @Composable RowScope.() -> Unit = {}

/**
 * An empty composable, usable as a no-op content value.
 */
val designKitContent: @Composable () -> Unit = {}

/* ---------- Navigation & window ---------- */

/** A bottom-bar destination: its route, its label and its icon. */
data class Tab(val route: String, val label: String, val icon: ImageVector)

/** The system back gesture runs [onBack] while [enabled]; disabled, back goes to the system. */
@Composable
fun SystemBackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    /**
     * Wraps the androidx activity BackHandler. Back presses go to onBack only while enabled is
     * true.
     */
    BackHandler(enabled = enabled, onBack = onBack)
}

/** Keeps the screen awake while this is in the composition. */
@Composable
fun KeepScreenOn() {
    // The host Android View is the one whose keepScreenOn flag is set.
    val view = LocalView.current
    // The effect is keyed on view. If the view changes, the old view's flag is cleared on dispose
    // before the new one is set.
    DisposableEffect(view) {
        // The flag stays set until this call leaves the composition, and then onDispose resets it
        // to false.
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }
}

/* ---------- Small pieces ---------- */

/** A small rounded label on surface2, e.g. the muscles an exercise works. */
@Composable
fun Pill(text: String, modifier: Modifier = Modifier) {
    // clip and background come before padding, so the padding sits inside the rounded pill.
    Text(
        text,
        style = AscendTheme.type.caption,
        color = Tokens.Text.secondary,
        modifier = modifier
            .clip(CircleShape)
            .background(Tokens.Bg.surface2)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

/** A number in a circle: lime when [highlighted], else surface3. */
@Composable
fun NumberBadge(number: Int, highlighted: Boolean, modifier: Modifier = Modifier) {
    // The size is a fixed 28 dp circle. The fill and text colour both switch on highlighted, so
    // the number stays readable on lime.
    Box(
        modifier
            .size(28.dp)
            .clip(CircleShape)
            .background(if (highlighted) Tokens.Accent.lime else Tokens.Bg.surface3),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            number.toString(),
            style = AscendTheme.type.bodyStrong,
            color = if (highlighted) Tokens.Text.onAccent else Tokens.Text.primary,
        )
    }
}

/** A tappable tile: an overline label over a value with its unit; tapping opens its editor. */
@Composable
fun ValueTile(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    unit: String? = null,
    onClick: () -> Unit,
) {
    // The click label "Change <label>" is what accessibility services announce. Padding comes
    // after clickable, so the whole tile, including its padding, responds to taps.
    Column(
        modifier
            .clip(RoundedCornerShape(Tokens.Radius.md))
            .background(Tokens.Bg.surface1)
            .clickable(onClickLabel = "Change $label", onClick = onClick)
            .padding(Tokens.Space.s3),
        verticalArrangement = Arrangement.spacedBy(Tokens.Space.s1),
    ) {
        // The label is rendered as an uppercase overline above the value.
        Overline(label)
        // big = false selects the title2 size instead of display2 for the number.
        NumberWithUnit(value, unit, big = false)
    }
}

/** A label with the value as text between a minus and a plus button. */
@Composable
fun Stepper(label: String, text: String, onDown: () -> Unit, onUp: () -> Unit) {
    // The label takes weight 1f, which pushes the minus, value and plus controls to the trailing
    // edge.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = AscendTheme.type.body, modifier = Modifier.weight(1f))
        // The icon's content description names the label, for example "Decrease Weight", so each
        // stepper's buttons are distinguishable.
        IconButton(onClick = onDown) { Icon(Icons.Filled.Remove, "Decrease $label", tint = Tokens.Text.primary) }
        // The fixed 72 dp width keeps the buttons from shifting as the value text changes length.
        Text(
            text,
            style = AscendTheme.type.bodyStrong,
            textAlign = TextAlign.Center,
            modifier = Modifier.width(72.dp),
        )
        // This mirrors the decrease button, with an "Increase <label>" description.
        IconButton(onClick = onUp) { Icon(Icons.Filled.Add, "Increase $label", tint = Tokens.Text.primary) }
    }
}

/* ---------- Sheets ---------- */

/**
 * Number entry in a bottom sheet: the typed value, optional presets (label to value), a keypad
 * with a decimal point only when [decimal], and Done, which hands the typed text to [onConfirm].
 * The first key replaces the seeded [value]; later keys append to it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NumberPadSheet(
    title: String,
    value: String,
    decimal: Boolean,
    presets: List<Pair<String, String>> = emptyList(),
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // The state is keyed on value, so a new seed from the caller resets the typed text to it.
    var typed by remember(value) { mutableStateOf(value) }
    // Also keyed on value. While true, the next key press starts from an empty string instead of
    // appending.
    var fresh by remember(value) { mutableStateOf(true) }
    // Examples starting from seed "12.5": pressing 3 gives "3", then "." gives "3.", and "." again
    // leaves "3.". A fresh "." gives "0.", and a fresh delete clears to "". Every key clears
    // fresh, including delete.
    fun press(key: String) {
        val base = if (fresh) "" else typed
        fresh = false
        typed = when (key) {
            "⌫" -> base.dropLast(1)
            "." -> if ('.' in base) base else base.ifEmpty { "0" } + "."
            else -> base + key
        }
    }
    // Dismissing the sheet calls onDismiss only. Done calls onConfirm only, so closing the sheet
    // after confirming is left to the caller.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Tokens.Bg.surface2) {
        Column(
            Modifier.padding(horizontal = Tokens.Space.gutter).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
        ) {
            Overline(title)
            // An empty entry shows a dash in the disabled colour instead of a blank line.
            Text(
                typed.ifEmpty { "–" },
                style = AscendTheme.type.display1,
                color = if (typed.isEmpty()) Tokens.Text.disabled else Tokens.Text.primary,
            )
            // The presets row is composed only when at least one preset exists.
            if (presets.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
                    // A preset replaces the typed value and sets fresh again, so the next key
                    // replaces the preset instead of appending to it.
                    presets.forEach { (label, preset) ->
                        StatusChip(label, accent = Tokens.Accent.lime, onClick = {
                            typed = preset
                            fresh = true
                        })
                    }
                }
            }
            // 1-9, then the decimal point (a blank key without decimals), 0 and delete.
            listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", if (decimal) "." else "", "0", "⌫")
                .chunked(3).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
                        // A blank key is transparent and not clickable, but it still takes its
                        // weight, so the grid columns stay aligned.
                        row.forEach { key ->
                            Box(
                                Modifier
                                    .weight(1f)
                                    .height(Tokens.Size.touchWorkout)
                                    .clip(RoundedCornerShape(Tokens.Radius.sm))
                                    .background(if (key.isEmpty()) Color.Transparent else Tokens.Bg.surface3)
                                    .let {
                                        // The delete key announces "Delete". Digit keys and the
                                        // point announce their own character.
                                        if (key.isEmpty()) it
                                        else it.clickable(onClickLabel = if (key == "⌫") "Delete" else key) { press(key) }
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                // Blank keys render an empty Text, keeping the key's height.
                                Text(key, style = AscendTheme.type.title2)
                            }
                        }
                    }
                }
            // The typed text is passed as is. It can be empty or end in a point, such as "3.", so
            // parsing is up to onConfirm.
            AscPrimaryButton("Done", onClick = { onConfirm(typed) })
            // This adds bottom space below Done, above the navigation-bar inset.
            Spacer(Modifier.height(Tokens.Space.s4))
        }
    }
}

/**
 * A hold timer for one timed set: Start runs a 3-2-1 countdown, then counts the seconds held
 * against the [target] range; Stop hands the seconds held to [onDone].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HoldTimerSheet(
    name: String,
    setIndex: Int,
    target: IntRange,
    onDismiss: () -> Unit,
    onDone: (seconds: Int) -> Unit,
) {
    // startAt stays null until Start is pressed. In this code it is set once and never reset.
    var startAt by remember { mutableStateOf<Long?>(null) }
    // now holds the last sampled clock time, and elapsed is derived from it on each recomposition.
    var now by remember { mutableLongStateOf(nowMillis()) }
    // Ticks every 100 ms while the timer runs.
    LaunchedEffect(startAt) {
        // The effect is keyed on startAt, so pressing Start relaunches it. The loop then runs
        // until the sheet leaves the composition and its coroutine is cancelled.
        while (startAt != null) {
            // Writing now every 100 ms triggers the recomposition that refreshes the countdown,
            // the held seconds and the ring.
            now = nowMillis()
            delay(100)
        }
    }
    // A local copy of the delegated state lets the null checks below smart-cast.
    val started = startAt
    // On the first recomposition after Start, now can still hold an older time than startAt, so
    // the difference is clamped to zero instead of going negative.
    val elapsed = if (started == null) 0L else (now - started).coerceAtLeast(0L)
    // Before Start there is no countdown. After Start, a null result from HoldClock.countdown is
    // treated below as the countdown being over.
    val countdown = if (started == null) null else HoldClock.countdown(elapsed)
    // held stays 0 until started. After that, HoldClock.held turns elapsed milliseconds into the
    // seconds shown and reported.
    val held = if (started == null) 0 else HoldClock.held(elapsed)
    // KeepScreenOn enters the composition only once the timer starts, so the screen may sleep
    // while the sheet just waits.
    if (started != null) KeepScreenOn()
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Tokens.Bg.surface2) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = Tokens.Space.gutter).navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
        ) {
            // setIndex is shown exactly as passed, with no offset added.
            Overline("Set $setIndex · hold")
            Text(name.uppercase(), style = AscendTheme.type.title1, textAlign = TextAlign.Center)
            // Example: with target 20..30, held 15 gives a ring at 0.5 in the secondary colour,
            // held 20 turns it lime, and held 36 gives 1.2, which TimerRing clamps to a full ring.
            Text("Target ${target.first}–${target.last} s", style = AscendTheme.type.callout, color = Tokens.Text.secondary)
            // The ring fills towards the top of the target; it turns lime once the target is reached.
            TimerRing(
                progress = if (target.last > 0) held / target.last.toFloat() else 0f,
                size = 200.dp,
                color = if (held >= target.first) Tokens.Accent.lime else Tokens.Text.secondary,
            ) {
                // The centre shows the countdown number while one exists, and otherwise the
                // seconds held.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(countdown?.toString() ?: held.toString(), style = AscendTheme.type.display1)
                    Overline(
                        when {
                            // The state label follows the same order: Ready before start, Get set
                            // during the countdown, then Seconds held.
                            started == null -> "Ready"
                            countdown != null -> "Get set"
                            else -> "Seconds held"
                        },
                    )
                }
            }
            // Before the start there is only Start. Afterwards Stop replaces it and shows the
            // running held count.
            if (started == null) {
                AscPrimaryButton("Start", onClick = { startAt = nowMillis() })
            } else {
                // Stop is disabled while the countdown is non-null, so held can only be reported
                // after the countdown. It calls onDone but does not dismiss the sheet itself.
                AscPrimaryButton("Stop · $held s", onClick = { onDone(held) }, enabled = countdown == null)
            }
            // Cancel closes through onDismiss without calling onDone, so no result is recorded.
            AscTextButton("Cancel", onClick = onDismiss)
            Spacer(Modifier.height(Tokens.Space.s2))
        }
    }
}

/* ---------- Interval dial ---------- */

/**
 * The interval timer's dial for [plan]: the ring drains through each work (lime) or rest (blue)
 * phase of the running [state] (null = not running, a full ring showing the work time), with the
 * phase label when given ([workLabel] / [restLabel]; none by default), the round line
 * ([timerLabel] names a round, else "Round n of N") and one pip per round, lime for the
 * [roundsCompleted].
 */
@Composable
fun IntervalDial(
    plan: IntervalPlan,
    state: IntervalPlan.State?,
    roundsCompleted: Int,
    workLabel: String? = null,
    restLabel: String? = null,
    timerLabel: ((Int) -> String)? = null,
) {
    // A null state is treated as the work phase, so the idle dial is lime and sized by workSec.
    val working = state?.working ?: true
    // The phase length is the denominator for the ring's drain.
    val phaseSec = if (working) plan.workSec else plan.restSec
    // When idle, the number shows the full work time.
    val left = state?.leftSec ?: plan.workSec
    // Example: work 40 s with 10 s left gives 0.25. A finished plan gives an empty ring, and a
    // zero-length phase gives 0 instead of dividing by zero.
    val progress = when {
        state == null -> 1f
        state.done -> 0f
        phaseSec > 0 -> left / phaseSec.toFloat()
        else -> 0f
    }
    Column(
        Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
    ) {
        // The ring is lime during work and Tokens.Data.water during rest.
        TimerRing(
            progress = progress,
            size = 200.dp,
            color = if (working) Tokens.Accent.lime else Tokens.Data.water,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Idle shows "N rounds" and a finished plan shows "Done". While running, the work
                // or rest label is used, and when that label is null no overline is drawn.
                val phase = when {
                    state == null -> "${plan.rounds} rounds"
                    state.done -> "Done"
                    working -> workLabel
                    else -> restLabel
                }
                if (phase != null) Overline(phase, color = if (working) Tokens.Accent.lime else Tokens.Data.water)
                // A finished plan always shows 0, whatever leftSec holds.
                Text(if (state?.done == true) "0" else left.toString(), style = AscendTheme.type.display1)
                // The round line appears only while a plan is running and not done. timerLabel
                // gets the state's round number.
                if (state != null && !state.done) {
                    Text(
                        timerLabel?.invoke(state.round) ?: "Round ${state.round} of ${plan.rounds}",
                        style = AscendTheme.type.caption,
                        color = Tokens.Text.secondary,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
        // The pip row is announced as one sentence, for example "2 of 5 rounds done".
        Row(
            Modifier.semantics { contentDescription = "$roundsCompleted of ${plan.rounds} rounds done" },
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // There is one pip per planned round. Pips with an index below roundsCompleted are
            // lime, so 2 of 5 lights the first two.
            repeat(plan.rounds) { i ->
                Box(
                    Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(if (i < roundsCompleted) Tokens.Accent.lime else Tokens.Bg.surface3),
                )
            }
        }
    }
}
