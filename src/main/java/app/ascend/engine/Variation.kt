package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * A difficulty variation attached to a lift, identified by [key] and carrying its [effect].
 */
@Serializable
data class Variation(val key: String, val effect: VariantEffect)
