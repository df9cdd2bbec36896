/*
 * Serializable enum of fourteen challenge categories, encoded by constant name, so renaming one
 * changes the serialized data.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

@Serializable
enum class ChallengeCategory { LOGGING, PACING, PREP, PLAN, TECHNIQUE, REFLECTION, SAFETY, CONSISTENCY, MOVEMENT, HYDRATION, PLANNING, RECOVERY, SLEEP, HABIT }
