package app.ascend.ui.figure

import androidx.compose.ui.geometry.Offset

// Shorthand for an Offset from any two numbers.
private fun o(x: Number, y: Number): Offset = Offset(x.toFloat(), y.toFloat())
