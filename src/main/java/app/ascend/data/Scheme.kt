package app.ascend.data

/**
 * How a routine slot derives its sets/reps/load.
 */
object Scheme {
    /**
     * Stored verbatim in RoutineSlot.scheme, so changing a value stops older saved slots matching
     * it.
     */
    const val LADDER = "LADDER"
    const val STRAIGHT = "STRAIGHT"
    const val INTERVALS = "INTERVALS"
    const val STEADY = "STEADY"
}
