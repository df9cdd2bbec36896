package app.ascend.ui.figure

import androidx.compose.ui.geometry.Offset

/**
 * The figure art for each exercise of the library (engine Content.library) and each warm-up drill
 * (engine WarmupLibrary), by id. The drawn poses are missing, so every id gets the same plain
 * placeholder: the figure standing side-on, facing right, still (start and end are the same pose).
 */
object Illustrations {
    private val STAND = Pose(
        head = o(50, 17),
        shoulder = o(50, 28),
        elbow = o(51.5, 42),
        hand = o(52.5, 55),
        hip = o(50, 56),
        knee = o(51, 74),
        foot = o(50, 91),
        knee2 = o(49, 74),
        foot2 = o(48.5, 91),
        elbow2 = o(48.5, 42),
        hand2 = o(48, 55),
        faceLeft = false,
    )

    private val PLACEHOLDER = Illustration(STAND, STAND)

    /** The illustration for exercise [id]. */
    fun forExercise(id: String): Illustration = PLACEHOLDER

    /** The illustration for warm-up drill [id]. */
    fun forDrill(id: String): Illustration = PLACEHOLDER
}

// Shorthand for an Offset from any two numbers.
private fun o(x: Number, y: Number): Offset = Offset(x.toFloat(), y.toFloat())
