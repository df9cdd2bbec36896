package app.ascend.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

/** Animate the slam to 1 over 240ms with fast-out-slow-in easing. */
suspend fun slamIn(slam: Animatable<Float, AnimationVector1D>) {
    // Suspends until the slam reaches 1; cancelling the calling coroutine stops it partway.
    slam.animateTo(1f, tween(240, easing = FastOutSlowInEasing))
}
