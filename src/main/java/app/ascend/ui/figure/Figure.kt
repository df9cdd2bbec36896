/*
 * Draws an animated exercise figure. ExerciseFigure turns an infinite transition into a value t
 * between 0 and 1, blends the illustration's start and end poses at t, and hands that frame to
 * FigureCanvas. FigureCanvas reads the look from LocalAvatar and has InkFigure paint the frame
 * into a square area.
 */
package app.ascend.ui.figure

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset

/** Blends two poses. Points present in only one are held; front and facing come from `a`. */
fun lerp(a: Pose, b: Pose, t: Float): Pose = Pose(
    head = lerp(a.head, b.head, t),
    shoulder = lerp(a.shoulder, b.shoulder, t),
    elbow = lerp(a.elbow, b.elbow, t),
    hand = lerp(a.hand, b.hand, t),
    hip = lerp(a.hip, b.hip, t),
    knee = lerp(a.knee, b.knee, t),
    foot = lerp(a.foot, b.foot, t),
    knee2 = lerpN(a.knee2, b.knee2, t),
    foot2 = lerpN(a.foot2, b.foot2, t),
    elbow2 = lerpN(a.elbow2, b.elbow2, t),
    hand2 = lerpN(a.hand2, b.hand2, t),
    front = a.front,
    faceLeft = a.faceLeft,
)

/**
 * When only one pose has the point, it is held unchanged at every t. When neither pose has it, the
 * result stays null.
 */
private fun lerpN(a: Offset?, b: Offset?, t: Float): Offset? = when {
    a != null && b != null -> lerp(a, b, t)
    else -> a ?: b
}

/**
 * Each axis is interpolated linearly, so t=0 gives a and t=1 gives b. For example, x going from 10
 * to 30 at t=0.25 gives 15.
 */
private fun lerp(a: Offset, b: Offset, t: Float) =
    Offset(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t)

/**
 * Animated exercise figure. Loops start → end and back (ease in/out, with a
 * short delay). Static hold shows just the start pose.
 */
@Composable
fun ExerciseFigure(
    illustration: Illustration,
    modifier: Modifier = Modifier,
    animate: Boolean = true,
) {
    // When the start and end poses are equal, the transition is skipped and t stays 0.
    val t = if (animate && illustration.start != illustration.end) {
        val inf = rememberInfiniteTransition(label = "figure")
        // Each leg waits 400 ms and then runs for 1400 ms. Reverse mode plays 0→1, then 1→0, and
        // repeats.
        val v by inf.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(1400, delayMillis = 400, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "t",
        )
        v
    } else 0f
    val frame = lerp(illustration.start, illustration.end, t)
    FigureCanvas(frame, illustration.props, modifier)
}

/** One frame of the ink figure. `poster=true` also draws the poster backdrop behind it. */
@Composable
fun FigureCanvas(pose: Pose, props: List<Prop>, modifier: Modifier = Modifier, poster: Boolean = false) {
    val look = LocalAvatar.current
    Canvas(modifier.aspectRatio(1f)) {
        // The square side is the shorter dimension, and dx centres it horizontally. For example, a
        // width of 300 and a height of 200 give side 200 and dx 50.
        val side = size.minDimension
        val dx = (size.width - side) / 2f
        // The backdrop is drawn before the figure so the figure paints over it.
        if (poster) InkFigure.poster(this, dx, side)
        InkFigure.draw(this, pose, props, look, dx, side)
    }
}
