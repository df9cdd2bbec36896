package app.ascend.engine

/** Days since 1970-01-01. */
typealias EpochDay = Long

/** An exercise's library id. */
typealias ExerciseId = String
