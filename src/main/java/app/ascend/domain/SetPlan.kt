package app.ascend.domain

/** Plan for one set: index, section header, default RPE and coaching copy. */
data class SetPlan(
    val index: Int,
    val title: String,
    val defaultRpe: Double,
    val guidance: String,
)
