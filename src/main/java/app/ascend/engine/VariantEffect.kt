package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Effect of a [Variation] on difficulty.
 *
 *  - [HARDER] — harder than the base lift.
 *  - [SAME]   — no meaningful difficulty change.
 *  - [EASIER] — easier than the base lift.
 */
@Serializable
enum class VariantEffect { HARDER, SAME, EASIER }
