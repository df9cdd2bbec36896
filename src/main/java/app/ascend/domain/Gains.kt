package app.ascend.domain

/** Strength balance, 0..1 per region. */
data class Gains(val push: Float = 0f, val pull: Float = 0f, val legs: Float = 0f, val core: Float = 0f)
