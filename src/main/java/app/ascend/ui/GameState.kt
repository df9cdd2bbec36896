package app.ascend.ui

import app.ascend.data.Profile
import app.ascend.domain.Stats
import app.ascend.ui.figure.Avatar
import app.ascend.ui.figure.Hero

/** Everything the screens need. */
data class GameState(
    val profile: Profile,
    val stats: Stats,
    val avatar: Avatar,
    val weightKg: Double?,
    val hero: Hero = Hero(),
    val streakWeeks: Int = 0,
    val unlockLevel: Int = stats.level,
    val projection: app.ascend.rules.GameState? = null
)
