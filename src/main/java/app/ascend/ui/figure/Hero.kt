package app.ascend.ui.figure

/** The hero = fixed ink look + live state. */
data class Hero(val look: HeroLook = HeroLook(), val state: HeroState = HeroState())
