/*
 * Checks the Growth curve, which turns GP into a size on a 0 to 100 scale, and the tier that size
 * falls in. It also checks gpFor, which goes back from a size to GP, and how withRegain weighs
 * regained GP against the peak. Tier floors are read from a default GameConfig, so the checks
 * follow whatever floors it holds.
 */
package app.ascend.rules

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GrowthTest {
    private val c = GameConfig()

    @Test
    fun `size grows with GP, flattens, and its tier follows the configured floors`() {
        assertEquals(0.0, Growth.size(0.0), 0.0)
        assertEquals(0.0, Growth.size(-50.0), 0.0)
        // At GP equal to sizeK the size must be near 63.2, which is 100 × (1 − 1/e).
        assertEquals(63.2, Growth.size(c.sizeK), 0.1)
        // These are the sizes at 0, 200, … 1600 GP. Every difference must be positive, and each
        // must be smaller than the one before it.
        val sizes = (0..8).map { Growth.size(it * 200.0) }
        val steps = sizes.zipWithNext { a, b -> b - a }
        assertTrue("grows: $steps", steps.all { it > 0 })
        assertTrue("flattens: $steps", steps.zipWithNext().all { (a, b) -> b < a })
        assertTrue(Growth.size(1e6) <= 100.0)

        // Each floor starts its tier; just below it is still the tier before.
        c.tierFloors.forEachIndexed { tier, floor ->
            assertEquals(tier, Growth.tier(floor.toDouble()))
            if (tier > 0) assertEquals(tier - 1, Growth.tier(floor - 1e-6))
        }
        assertEquals(c.tierFloors.lastIndex, Growth.tier(100.0))
    }

    @Test
    fun `gpFor inverts size, including at the ends of the scale`() {
        for (gp in listOf(1.0, 42.0, 400.0, 2500.0)) assertEquals(gp, Growth.gpFor(Growth.size(gp)), 1e-6)
        assertEquals(0.0, Growth.gpFor(0), 0.0)
        // Size 100 is the ceiling the curve stays at or under, yet its inverse must still come out
        // finite.
        assertTrue(Growth.gpFor(100).isFinite())
        // The GP a tier needs is the GP of its floor.
        assertEquals(2, Growth.tier(Growth.size(Growth.gpFor(c.tierFloors[2]))))
    }

    @Test
    fun `regained GP counts double below the peak and once beyond it`() {
        // The 20 GP gap to the peak is more than the 10 GP that doubling gives, so all 5 GP count
        // double.
        assertEquals(10.0, Growth.withRegain(5.0, totalGp = 80.0, peakGp = 100.0), 1e-9)
        // 5 GP doubled covers the 4 GP gap with 2 GP; the other 3 count once.
        assertEquals(7.0, Growth.withRegain(5.0, totalGp = 96.0, peakGp = 100.0), 1e-9)
        assertEquals(5.0, Growth.withRegain(5.0, totalGp = 100.0, peakGp = 100.0), 1e-9)
        // Losses pass through unchanged, whatever the gap to the peak.
        assertEquals(-5.0, Growth.withRegain(-5.0, totalGp = 80.0, peakGp = 100.0), 1e-9)
    }
}
