/*
 * Lists three set intensities, each with a label, an RPE hint, a bar count rising from 1 to 3, and
 * a colour.
 */
package app.ascend.ui

import androidx.compose.ui.graphics.Color

/** How hard a set should be. */
enum class SetIntent(val label: String, val hint: String, val bars: Int, val color: Color) {
    GROOVE("Groove", "Easy-ish · RPE 6–7", 1, Tokens.SetIntent.groove),
    HARD("Hard", "2 left in the tank · RPE 8.5–9", 2, Tokens.SetIntent.hard),
    FAILURE("Failure", "Until form breaks · RPE 10", 3, Tokens.SetIntent.failure),
}
