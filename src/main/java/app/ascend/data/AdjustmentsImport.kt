/*
 * Holds a name, an accepted count, refused strings and a message.
 */
package app.ascend.data

data class AdjustmentsImport(
    val name: String,
    val accepted: Int,
    val refused: List<String>,
    val message: String,
)
