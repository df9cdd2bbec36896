package app.ascend.ui.figure

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import kotlinx.coroutines.delay

/**
 * The character figure, drawn from a [HeroLook] + [HeroState]. The pose is animated only
 * when [animate] is true. Turn that off for small or list-heavy uses so they don't each run
 * a wakeup loop. When animation is off the pose is still honored, just static.
 */
@Composable
fun HeroCanvas(
    look: HeroLook,
    state: HeroState,
    modifier: Modifier = Modifier,
    poster: Boolean = true,
    animate: Boolean = true,
    description: String = "Your character",
) {
    val measurer = rememberTextMeasurer()
    // When animating, re-draw on a ~15fps clock. When not animating we skip the
    // LaunchedEffect entirely so static uses do nothing at all.
    var time by remember { mutableDoubleStateOf(0.0) }
    if (animate) {
        // Keyed on Unit, so the loop starts once and ends only when it leaves composition, which
        // happens when animate turns false.
        LaunchedEffect(Unit) {
            // The first frame's timestamp is the origin, so time starts at 0 seconds.
            val origin = withFrameNanos { it }
            while (true) {
                withFrameNanos { time = (it - origin) / 1_000_000_000.0 }
                // Without this pause time would update every frame; 66 ms gives about 15 redraws a
                // second.
                delay(66)
            }
        }
    }
    // Cheap (non-animating) paths cache the art; the animated one rebuilds per clock tick.
    val staticArt = remember(look, state, poster, animate) {
        // Null when animating so the Canvas rebuilds each tick; the static pose is frozen at time
        // 0.0.
        if (animate) null else HeroArt.build(look, state, 0.0, poster)
    }
    Canvas(
        modifier
            .aspectRatio(0.6f)
            .semantics { contentDescription = description }
    ) {
        // Without cached art, build the pose for the current animation time.
        val art = staticArt ?: HeroArt.build(look, state, time, poster)
        HeroPainter.paint(this, art, measurer)
    }
}

/**
 * Just the head of the figure, drawn from the same [HeroArt] as the whole figure.
 */
@Composable
fun HeroHead(look: HeroLook, mood: String, modifier: Modifier = Modifier) {
    val art = remember(look, mood) { HeroArt.head(look, mood) }
    Canvas(modifier) {
        // Largest scale that fits the head box, e.g. a 104×64 canvas gives min(2, 1) = 1.
        val s = minOf(size.width / 52f, size.height / 64f)
        // Fit a 52×64 head box and centre it on the head at (120, 62) in figure coordinates.
        withTransform({
            translate(size.width / 2f, size.height / 2f)
            scale(s, s, Offset.Zero)
            translate(-120f, -62f)
        }) {
            HeroPainter.drawOps(this, art, null, s)
        }
    }
}
