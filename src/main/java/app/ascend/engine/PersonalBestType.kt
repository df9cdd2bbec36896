package app.ascend.engine

import kotlinx.serialization.Serializable

/** The kinds of personal best a logged set can achieve. */
@Serializable
enum class PersonalBestType { MORE_REPS, MORE_LOAD, LONGER_HOLD, HIGHER_E1RM }
