package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Where a Set-3 value sits on its guide range.
 */
@Serializable
data class Set3Position(val exerciseId: String, val value: Int, val guide: GuideRange) {
    /** Linear position on the guide range: 0 = min, 1 = max; 0.0 when the range is empty. */
    val position: Double
        get() = if (guide.max == guide.min) 0.0 else (value - guide.min).toDouble() / (guide.max - guide.min)
}
