package app.ascend.ui

/**
 * Declaration order fixes each entry's ordinal, so reordering entries changes their ordinals.
 */
private enum class ProgrammeStep(val title: String) {
    EXPERIENCE("How much have you trained?"),
    SAFETY("A quick health check"),
    GOAL("What's your main goal?"),
    EQUIPMENT("What do you have?"),
    SCHEDULE("When can you train?"),
    CALIBRATION("Find your starting point"),
    REVEAL("Your programme"),
}
