package app.ascend.engine

/**
 * The capability classification [LevelRule] produces: the trainee's level and the level
 * the first block starts at.
 */
data class Levels(val level: Level, val firstBlock: Level)
