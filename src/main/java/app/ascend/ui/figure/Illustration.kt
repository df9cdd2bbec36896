package app.ascend.ui.figure

/**
 * The figure moving from a [start] to an [end] [Pose], with optional [props].
 */
data class Illustration(
    val start: Pose,
    val end: Pose,
    val props: List<Prop> = emptyList(),
)
