package app.ascend.data

/**
 * How many sessions a backup brought in, and the profile it carried (or null if it carried none).
 */
data class ImportResult(val sessions: Int, val profile: Profile?)
