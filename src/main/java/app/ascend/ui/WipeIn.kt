package app.ascend.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

/** Animate the wipe to fully shown (1) over 320ms, linearly. */
suspend fun wipeIn(wipe: Animatable<Float, AnimationVector1D>) {
    // Linear easing: halfway through, at 160ms, the wipe reads 0.5.
    wipe.animateTo(1f, tween(320, easing = LinearEasing))
}
