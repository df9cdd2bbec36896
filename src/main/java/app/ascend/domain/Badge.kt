/*
 * Holds one milestone's display text and whether it has been earned.
 */
package app.ascend.domain

data class Badge(val title: String, val description: String, val earned: Boolean)
