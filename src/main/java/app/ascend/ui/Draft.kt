package app.ascend.ui

import app.ascend.data.PlanSettings
import kotlinx.serialization.Serializable

// Plan settings together with the body measurements being edited
@Serializable
internal data class Draft(val settings: PlanSettings, val age: Int?, val heightCm: Int, val weightKg: Double)
