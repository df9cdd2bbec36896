/*
 * Bundles a sent flag, a change count and an optional error message.
 */
package app.ascend.data

data class RelayResult(val sent: Boolean = false, val newChanges: Int = 0, val error: String? = null)
