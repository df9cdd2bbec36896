/*
 * Serializable three-level enum; declaration order NONE, LOW, HIGH sets comparison order.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
enum class Impact { NONE, LOW, HIGH }
