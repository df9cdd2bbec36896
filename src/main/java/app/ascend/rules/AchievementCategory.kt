/*
 * Serializable enum of the thirteen groups an Achievement is filed under.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

@Serializable
enum class AchievementCategory {
    CONSISTENCY, COMEBACK, RECOVERY, STRENGTH, SKILL,
    BODY, VOLUME, LOGGING, DASHBOARD, FLEX, EXPLORER, PLAN, LEVEL
}
