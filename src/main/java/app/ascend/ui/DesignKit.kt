package app.ascend.ui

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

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
    // Remembered so the same source lives across recompositions; it is shared with the Button
    // below so its pressed state drives both the scale and the pressed container color.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Snappy press feedback — 97% scale, ~80ms.
    val scale by animateFloatAsState(if (pressed) 0.97f else 1f, tween(80))

    // The scale modifier comes after height and only changes drawing, so a press never shifts
    // neighbouring layout.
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
        // The full-width Box centers the leading slot and label as one group, so an icon never
        // pushes the text off center.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                leading?.invoke()
                // Center alignment only shows when a long label wraps onto several lines.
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
    // The border alpha drops from 0.24 to 0.10 when disabled, matching the dimmed content color.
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
    TextButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = Tokens.Size.touchMin),
    ) {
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
    // Unlike the primary button there is no fillMaxWidth, so the width follows the label unless
    // the caller widens it.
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
    if (onClick != null) {
        // TapCard applies fillMaxWidth itself, so the caller's modifier is passed through
        // unchanged.
        TapCard(onClick = onClick, modifier = modifier, color = color, content = content)
    } else {
        Card(
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(Tokens.Radius.md),
            colors = CardDefaults.cardColors(containerColor = color, contentColor = Tokens.Text.primary),
        ) {
            Column(Modifier.padding(Tokens.Space.cardPad), verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2), content = content)
        }
    }
}

/**
 * This is a getter, so Tokens.Border.default is read on every access rather than once.
 */
val tapBorder: BorderStroke
    get() = BorderStroke(1.dp, Tokens.Border.default)

/**
 * Trailing "navigates somewhere" affordance for tappable cards. Mirrored for RTL so it
 * always points in the direction of travel.
 */
@Composable
fun OpenChevron(modifier: Modifier = Modifier) {
    // Decorative, with no description: the enclosing card carries the click and its own semantics.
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
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Tokens.Radius.md),
        colors = CardDefaults.cardColors(containerColor = color, contentColor = Tokens.Text.primary),
        border = tapBorder,
    ) {
        Row(
            modifier = Modifier.padding(padding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 lets the content take all remaining width, so the chevron stays at the
            // trailing edge.
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
                content = content,
            )
            OpenChevron(Modifier.padding(start = 8.dp))
        }
    }
}

/** Small uppercase LABEL in a given color. */
@Composable
fun Overline(text: String, modifier: Modifier = Modifier, color: Color = Tokens.Text.secondary) {
    Text(text.uppercase(), style = AscendTheme.type.overline, color = color, modifier = modifier)
}

/* ---------- Progress ---------- */

/**
 * A progress bar: pill track with a slanted-end fill.
 */
@Composable
fun AscBar(progress: Float, modifier: Modifier = Modifier, color: Color = Tokens.Accent.lime, label: String? = null) {
    // The clamped target animates over 400ms; out-of-range input still gives an empty or full bar.
    val p by animateFloatAsState(progress.coerceIn(0f, 1f), tween(400))
    Box(
        modifier
            .fillMaxWidth()
            .height(8.dp)
            .clip(CircleShape)
            .background(Tokens.Bg.surface3)
            .semantics(mergeDescendants = false) {
                // The announced value comes from the target progress, not the animated one, and
                // toInt truncates, so 0.456 is read as "45 percent".
                if (label != null) contentDescription = "$label: ${(progress * 100).toInt()} percent"
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // Nothing is drawn at zero, so an empty bar shows only the track, without a sliver of the
        // slanted fill.
        if (p > 0f) {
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
                // When there is no current segment, the next one after the done count is
                // announced. Positions are one-based, so done = 2 and current = null gives
                // "Exercise 3 of N".
                val pos = (current ?: done) + 1
                contentDescription = "Exercise $pos of $count"
            },
        horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top,
    ) {
        repeat(count) { i ->
            val color = when {
                // The done check comes first, so a current index below done still shows as fully
                // lime.
                i < done -> Tokens.Accent.lime
                i == current -> Tokens.Accent.lime.copy(alpha = 0.5f)
                else -> Tokens.Bg.surface3
            }
            // Weight 1 splits the width equally among segments; with a count of 0 nothing is
            // drawn.
            Box(Modifier.weight(1f).height(4.dp).clip(CircleShape).background(color))
        }
    }
}

/* ---------- Tags ---------- */

/** Calm, non-shaming label for a set's intent. Color + word, never a score. */
@Composable
fun IntentTag(intent: SetIntent, modifier: Modifier = Modifier) {
    Row(
        modifier.semantics(mergeDescendants = true) {
            // Merging makes the bars and the label one accessibility node that speaks the label
            // and the hint.
            contentDescription = "${intent.label}, ${intent.hint}"
        },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // little effort bars
        Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Top) {
            // There are always three bars. Values of intent.bars above 3 fill them all, and values
            // of 0 or less fill none.
            repeat(3) { i ->
                Box(
                    Modifier
                        .size(width = 5.dp, height = 12.dp)
                        .clip(RoundedCornerShape(1.dp))
                        .background(if (i < intent.bars) intent.color else Tokens.Bg.surface3),
                )
            }
        }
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
    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(Modifier.size(size)) {
            // The arc is inset by half the stroke on each side so the stroke stays inside the
            // canvas. For 200px and a 12px stroke, the arc is 188px at offset (6, 6).
            val sw = stroke.toPx()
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
        // Content is composed after the Canvas, so it draws on top, centered inside the ring.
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
    Row(modifier, verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(number, style = if (big) AscendTheme.type.display2 else AscendTheme.type.title2)
        // The bottom padding lifts the smaller unit slightly off the shared bottom edge of the
        // bigger number.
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
        leading()
        Text(text, style = AscendTheme.type.bodyStrong, color = accent)
    }
}
