package app.ascend.engine

import kotlinx.serialization.Serializable

/** A target effort band on the RPE scale, both ends inclusive. */
@Serializable
data class RpeRange(val min: Double, val max: Double)
