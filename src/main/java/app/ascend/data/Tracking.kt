package app.ascend.data

/** How a prescription is logged. */
enum class Tracking { REPS, HOLD, REPS_LOAD, MINUTES }
