package app.ascend.engine

import kotlinx.serialization.Serializable

/** An inclusive range from a goal prescription guide. */
@Serializable
data class GuideRange(val min: Int, val max: Int) {
    init {
        // Rejects negative mins and reversed bounds; equal bounds like 6..6 pass.
        require(min in 0..max) { "bad range $min..$max" }
    }
}
