package app.ascend.engine

import kotlinx.serialization.Serializable

/** The role a set plays in a prescription. */
@Serializable
enum class SetRole { GROOVE, HARD, FAILURE }
