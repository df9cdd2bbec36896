/*
 * Serializable pair of a string key and a string value.
 */
package app.ascend.data

import kotlinx.serialization.Serializable

@Serializable
data class GameMeta(val key: String, val value: String)
