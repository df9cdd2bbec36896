package app.ascend.ui.figure

/**
 * Gym props drawn on the figure stage: bars, the pull-up pole, a dumbbell, dip bars, a bench
 * and a wall.
 */
sealed interface Prop {
    /** A level horizontal bar from [x1]→[x2] at figure-y [y], optionally with posts. */
    data class Bar(val x1: Float, val x2: Float, val y: Float, val posts: Boolean = true) : Prop

    /** An upright pole at figure-x [x]. */
    data class Pole(val x: Float) : Prop

    /** Dip bars at ([x], [y]). */
    data class DipBar(val x: Float, val y: Float) : Prop

    /** A dumbbell the lifter holds. */
    data object Dumbbell : Prop

    /** A flat bench from [x1]→[x2] with its surface at [top]. */
    data class Bench(val x1: Float, val x2: Float, val top: Float) : Prop

    /** A wall at figure-x [x]. */
    data class Wall(val x: Float) : Prop
}
