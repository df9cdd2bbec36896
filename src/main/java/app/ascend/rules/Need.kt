package app.ascend.rules

import kotlinx.serialization.Serializable

/**
 * Things the body is calling for right now.
 */
@Serializable
enum class Need {
    /**
     * Serialized by entry name, so renaming an entry breaks stored data.
     */
    TRAIN_ME,
    MOVE_IT,
    STRETCH_ME,
    WATER_ME,
    SLEEP_LOG,
}
