package app.ascend.ui

// One RPE effort level with its label and description
data class Effort(val rpe: Double, val title: String, val meaning: String)
