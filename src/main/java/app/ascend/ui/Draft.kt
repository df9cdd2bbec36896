package app.ascend.ui

import app.ascend.data.PlanSettings

// Plan settings together with the body measurements being edited
internal data class Draft(val settings: PlanSettings, val age: Int?, val heightCm: Int, val weightKg: Double)
