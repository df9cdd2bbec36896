package app.ascend.ui.figure

/**
 * Pose for the [SafeSprite] head, carrying the expression token passed as `HeroArt.head`'s
 * mood argument.
 */
enum class SafePose(val mood: String) {
    /**
     * Each mood string is passed unchanged to HeroArt.head by SafeSprite.head.
     */
    HAPPY("hyped"),
    READY("focus"),
    IDLE("idle"),
}
