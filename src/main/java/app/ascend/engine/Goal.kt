package app.ascend.engine

import kotlinx.serialization.Serializable

/** What the trainee wants from the programme; steers rep ranges, rest, circuits and finishers. */
@Serializable
enum class Goal {
    BUILD_MUSCLE,
    GET_STRONGER,
    FIT_AND_HEALTHY,
    LOSE_FAT,
}
