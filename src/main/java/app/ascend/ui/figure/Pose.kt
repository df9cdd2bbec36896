package app.ascend.ui.figure

import androidx.compose.ui.geometry.Offset

/**
 * Joint positions of a figure. The second knee, foot, elbow and hand are optional.
 */
data class Pose(
    val head: Offset,
    val shoulder: Offset,
    val elbow: Offset,
    val hand: Offset,
    val hip: Offset,
    val knee: Offset,
    val foot: Offset,
    val knee2: Offset? = null,
    val foot2: Offset? = null,
    val elbow2: Offset? = null,
    val hand2: Offset? = null,
    val front: Boolean = false,
    val faceLeft: Boolean? = null,
)
