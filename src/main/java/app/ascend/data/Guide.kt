package app.ascend.data

/**
 * Static coaching for one step: what it works, how to set up, how to move, how to breathe, where it
 * goes wrong, and how to make it easier or harder. [safety] is an optional warning.
 */
data class Guide(
    val muscles: String,
    val setup: List<String>,
    val steps: List<String>,
    val breathing: String,
    val mistakes: List<String>,
    val easier: String,
    val harder: String,
    val safety: String? = null,
)
