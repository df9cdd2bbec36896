/*
 * Tells whether a challenge is daily or weekly; serialized by name.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

@Serializable
enum class ChallengeKind { DAILY, WEEKLY }
