/*
 * Marks a day as training or rest, serialized by name.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

@Serializable
enum class DayType { TRAINING, REST }
