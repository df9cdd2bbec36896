/*
 * Defines four serializable exercise kinds: loaded, bodyweight reps, bodyweight hold, duration.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
public enum class ExerciseKind { LOADED, BODYWEIGHT_REPS, BODYWEIGHT_HOLD, DURATION }
