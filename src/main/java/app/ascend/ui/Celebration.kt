/*
 * Plays a full-screen celebration that steps through a list of moments one at a time, and also
 * provides a card that lists extra moments. CelebrationSequence holds the current index and a skip
 * flag. An effect keyed on the index waits for each beat's length, then advances the index, and
 * calls onDone once the index runs past the end. Each beat is drawn by MomentBeat, keyed by the
 * index so its animations restart. MomentBeat drives the title slam, the wipe, the count-up and a
 * Particles burst. momentTitle and momentLine turn a moment into text for both the sequence and
 * UnlockedCard.
 */
package app.ascend.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ascend.data.Celebrations
import app.ascend.data.Moment
import app.ascend.ui.figure.LocalHero
import app.ascend.ui.figure.LocalReduceMotion
import app.ascend.ui.figure.MyCharacter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Chooses the title from the moment's type. The tier index must be valid for TIER_NAMES. A
 * Promotion with count 1 reads "MOVED UP", and with count 3 it reads "MOVED UP ×3".
 */
fun momentTitle(m: Moment): String = when (m) {
    Moment.Comeback -> "YOU CAME BACK"
    is Moment.SessionDone -> if (m.counted) "SESSION DONE" else "SETS LOGGED"
    is Moment.TierUp -> "${m.region.name}: ${Celebrations.TIER_NAMES[m.tier].uppercase()}"
    is Moment.Promotion -> if (m.count == 1) "MOVED UP" else "MOVED UP ×${m.count}"
    is Moment.LevelUp -> "LEVEL ${m.level}"
    is Moment.Achievement -> Celebrations.achievementTitle(m.id).uppercase()
}

/**
 * Gives the subtitle that UnlockedCard shows. MomentBeat uses it for every type except
 * SessionDone, which builds its own animated version.
 */
fun momentLine(m: Moment): String = when (m) {
    Moment.Comeback -> "Oh. You're alive. Comeback XP doubled."
    is Moment.SessionDone -> buildString {
        append("+${m.xp} XP · +${m.coins} coins")
        // For example, xp 120, coins 15 and prs 2 give "+120 XP · +15 coins · 2 PR". When prs is
        // 0, the PR part is dropped.
        if (m.prs > 0) append(" · ${m.prs} PR")
    }
    is Moment.TierUp -> "New look unlocked for your ${m.region.name.lowercase()}."
    is Moment.Promotion -> "A harder move from next session."
    is Moment.LevelUp -> "Level reward added to your coins."
    is Moment.Achievement -> Celebrations.tierName(m.id, m.tier)
}

/** Beat length. Achievements are short; the comeback and the session summary get the longest. */
private fun momentMs(m: Moment): Long = when (m) {
    // Values are milliseconds. The comeback's 3600 is split into a 1200 locked stretch and a 2400
    // skippable one.
    Moment.Comeback -> 3600
    is Moment.SessionDone -> 3600
    is Moment.Achievement -> 1400
    else -> 2400
}

/**
 * A full-bleed ceremony that plays the moments in sequence, then calls [onDone]. Tapping skips
 * the rest of the sequence once skipping is allowed.
 */
@Composable
fun CelebrationSequence(moments: List<Moment>, trained: Set<String>, onDone: () -> Unit) {
    val haptic = LocalHapticFeedback.current
    var index by remember { mutableIntStateOf(0) }
    var canSkip by remember { mutableStateOf(false) }

    // getOrNull yields null once the index reaches the list size. An empty list therefore ends the
    // sequence on the first composition.
    val current = moments.getOrNull(index)
    // Keyed on the index, so each increment cancels this run and starts the next beat's timer.
    LaunchedEffect(index) {
        if (current == null) {
            onDone()
            return@LaunchedEffect
        }
        // Every beat is skippable at once except the comeback, which holds for its first 1.2 s.
        canSkip = (current !is Moment.Comeback)
        // Fires at the start of every beat, including beats that are skipped early.
        haptic.performHapticFeedback(HapticFeedbackType.LongPress) // one haptic per beat
        if (current is Moment.Comeback) {
            delay(1200)
            canSkip = true
            // 3600 − 1200 leaves 2400, so the total hold still equals momentMs.
            delay(momentMs(current) - 1200)
        } else {
            delay(momentMs(current))
        }
        // Changing the index recomposes this function and restarts the effect on the next moment,
        // or on null after the last one.
        index++
    }

    // Past the end nothing is drawn while the effect calls onDone.
    if (current == null) return
    val skipSource = remember { MutableInteractionSource() }
    Box(
        Modifier
            .fillMaxSize()
            .background(Tokens.Bg.base)
            .clickable(interactionSource = skipSource, indication = null) { if (canSkip) onDone() }
            .semantics { contentDescription = "Celebration. Tap to skip." },
    ) {
        // Passing the index as the key resets MomentBeat's remembered animations, even when two
        // consecutive moments are equal.
        MomentBeat(current, trained, key = index)
        Text(
            "Tap to skip",
            color = Tokens.Text.tertiary,
            style = AscendTheme.type.caption,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(Tokens.Space.s4)
                .alpha(if (canSkip) 1f else 0f),
        )
    }
}

@Composable
private fun MomentBeat(m: Moment, trained: Set<String>, key: Int) {
    // Every animation here is remembered per key, so each beat starts from 0.
    val slam = remember(key) { Animatable(0f) }
    val flash = remember(key) { Animatable(0f) }
    // SessionDone: numbers count up over 0.9 s and PRs are revealed with the second beat.
    val countT = remember(key) { Animatable(0f) }
    var prsPhase by remember(key) { mutableIntStateOf(0) } // 0 first beat, 1 second beat
    LaunchedEffect(key) {
        // The slam and the wipe run in parallel child coroutines, while this coroutine carries on
        // with the timed steps below.
        launch { slamIn(slam) }
        launch { wipeIn(flash) }
        delay(600)
        // At 600 ms the subtitle appears, the PR count is revealed and the comeback pose switches.
        // The count-up then runs 900 ms, so it finishes about 1.5 s into the beat.
        prsPhase = 1
        countT.animateTo(1f, tween(900, easing = FastOutSlowInEasing))
    }

    val hero = LocalHero.current
    val (expression, pose) = when (m) {
        // Uses prsPhase as a clock: guilty on the sofa for the first 600 ms, then amazed and
        // flexing.
        Moment.Comeback -> if (prsPhase == 0) "guilty" to "sofa" else "amazed" to "flex"
        is Moment.SessionDone -> "hyped" to "fist"
        is Moment.Achievement -> "smirk" to "stand"
        is Moment.LevelUp -> "hyped" to "fist"
        is Moment.Promotion -> "hyped" to "fist"
        is Moment.TierUp -> "amazed" to "flex"
    }
    // Names which figure parts to highlight. A session highlights every trained part, a tier-up
    // highlights only its region's lowercase name, and other moments highlight none.
    val flashed = when (m) {
        is Moment.SessionDone -> trained
        is Moment.TierUp -> setOf(m.region.name.lowercase())
        else -> emptySet()
    }

    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = Tokens.Space.gutter),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // Only the figure inside this provider sees the added pump and flash. The surrounding
            // hero value is left as it was.
            CompositionLocalProvider(
                LocalHero provides hero.copy(
                    state = hero.state.copy(pump = hero.state.pump + flashed, glow = flashed),
                ),
            ) {
                MyCharacter(Modifier.height(300.dp), expression, pose, false)
            }
            // The moment's particle burst.
            Particles(key = key, coins = m is Moment.SessionDone || m is Moment.LevelUp, modifier = Modifier.matchParentSize())
        }
        Box(Modifier.fillMaxWidth().padding(top = Tokens.Space.s4), contentAlignment = Alignment.Center) {
            // The 1.6 → 1.0 slam, revealed through the slanted wipe.
            Text(
                momentTitle(m),
                color = if (m is Moment.SessionDone) Tokens.Text.primary else Tokens.Accent.lime,
                style = AscendTheme.type.display1,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .graphicsLayer {
                        // The scale falls linearly from 1.6 at slam 0 to 1.0 at slam 1. For
                        // example, slam 0.5 gives 1.6 − 0.3 = 1.3.
                        val s = 1.6f - slam.value * 0.6f
                        scaleX = s
                        scaleY = s
                        alpha = slam.value
                        clip = true
                        // Clipping to SlantShape makes the flash value control how much of the
                        // title shows.
                        shape = SlantShape(flash.value)
                    }
                    .semantics { liveRegion = LiveRegionMode.Polite },
            )
        }
        // Summary: count-up numbers, with PRs gated to the second beat.
        Text(
            if (m is Moment.SessionDone) buildString {
                // toInt truncates. For example, xp 120 at countT 0.5 shows 60, and xp 7 at countT
                // 0.1 shows 0.
                append("+${(m.xp * countT.value).toInt()} XP · +${(m.coins * countT.value).toInt()} coins")
                if (m.prs > 0 && prsPhase == 1) append(" · ${m.prs} PR")
            } else momentLine(m),
            color = if (m is Moment.SessionDone) Tokens.Reward.xp else Tokens.Text.secondary,
            textAlign = TextAlign.Center,
            style = AscendTheme.type.title2,
            modifier = Modifier.padding(top = Tokens.Space.s2).alpha(if (prsPhase == 0) 0f else 1f),
        )
    }
}

/** Confetti/motes from the character's center — canvas drawn, dies in 1.2 s. */
@Composable
private fun Particles(key: Int, coins: Boolean, modifier: Modifier) {
    // Under reduce-motion nothing is drawn, so the burst is skipped entirely.
    if (LocalReduceMotion.current) return // no particles under reduce-motion
    val t = remember(key) { Animatable(0f) }
    // Runs linearly to 1 over 1200 ms. The same value drives spread, drop and fade.
    LaunchedEffect(key) { t.animateTo(1f, tween(1200, easing = LinearEasing)) }
    val seeds = remember(key) {
        // The seed comes from the key, so a beat keeps the same scatter across recompositions. Key
        // 0 seeds 7, and key 1 seeds 38.
        val r = Random(key * 31 + 7)
        // Each particle gets an angle in [0, 2π), a speed in [0.5, 1) and a coin flag. The flag is
        // set on every third particle only when coins is true, which gives 12 of 36.
        List(36) { Triple(r.nextFloat() * 2 * Math.PI.toFloat(), r.nextFloat() * 0.5f + 0.5f, coins && it % 3 == 0) }
    }
    Canvas(modifier) {
        // Once the animation completes, the canvas stays empty.
        if (t.value >= 1f) return@Canvas
        val center = Offset(size.width / 2, size.height * 0.45f)
        val radius = size.minDimension * 0.55f
        val fade = 1f - t.value
        seeds.forEach { (angle, speed, coin) ->
            val r = speed * radius * t.value
            // The distance from the centre grows linearly to speed times radius, while gravity
            // adds 120·t² pixels downward. At t = 0.5 that adds 30 px, and at the end 120 px.
            val p = center + Offset(cos(angle) * r, sin(angle) * r + t.value * 120f * t.value)
            if (coin) {
                drawCircle(Tokens.Reward.coin.copy(alpha = fade), radius = 5.dp.toPx(), center = p)
            } else {
                val len = 9.dp.toPx()
                // Each confetti piece is an 18 dp stroke centred on p and aligned with its flight
                // direction.
                val dir = Offset(cos(angle), sin(angle)) * len
                drawLine(Tokens.Accent.lime.copy(alpha = fade), p - dir, p + dir, strokeWidth = 3.dp.toPx())
            }
        }
    }
}

/** A quiet card listing further unlocked moments; draws nothing when the list is empty. */
@Composable
fun UnlockedCard(moments: List<Moment>) {
    // With an empty list nothing is composed, not even the card.
    if (moments.isEmpty()) return
    AscCard {
        Overline("Also unlocked")
        moments.forEach { m ->
            Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s3), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title all the width left over after the subtitle takes its
                // natural width.
                Text(momentTitle(m), color = Tokens.Accent.lime, style = AscendTheme.type.bodyStrong, modifier = Modifier.weight(1f))
                Text(momentLine(m), color = Tokens.Text.secondary, style = AscendTheme.type.caption)
            }
        }
    }
}
