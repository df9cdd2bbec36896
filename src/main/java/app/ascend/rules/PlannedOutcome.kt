/*
 * A serializable enum with two outcomes, COMPLETED and MISSED.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

@Serializable
enum class PlannedOutcome { COMPLETED, MISSED }
