package app.ascend.engine

import kotlinx.serialization.Serializable

/** How bad a reported pain is: uncomfortable vs sharp. */
@Serializable
enum class PainSeverity { UNCOMFORTABLE, SHARP }
