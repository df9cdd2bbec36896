package app.ascend.ui

/**
 * Equality, hashing and copy cover all five fields.
 */
data class QuickTest(val key: String, val title: String, val exerciseId: String, val how: String, val zeroLabel: String)
