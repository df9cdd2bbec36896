/*
 * Names the data sources a challenge may rely on, serialized by constant name.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

@Serializable
enum class ChallengeData {
    SET_TIMESTAMPS, STEPS, SLEEP_IMPORT, PAIN_ANSWER, SCREEN_EVENTS,
    TECHNIQUE_CHECK, BREATHING_TIMER, SLEEP_CHECKLIST, SLEEP_GOAL,
    READINESS,
}
