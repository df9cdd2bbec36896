/*
 * Checks that AmbientSound.loop builds a looping 16-bit PCM bed for RAIN and WAVES, and returns
 * null for OFF and TONES.
 */
package app.ascend.timer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AmbientSoundTest {
    @Test
    fun `a sound bed loops twenty seconds of samples and silent kinds give none`() {
        for (kind in listOf(AmbientSound.Kind.RAIN, AmbientSound.Kind.WAVES)) {
            val pcm = AmbientSound.loop(kind)!!
            // The loop must be exactly SAMPLE_RATE samples a second for LOOP_SEC seconds.
            assertEquals(AmbientSound.SAMPLE_RATE * AmbientSound.LOOP_SEC, pcm.size)
            // Normalised to half of full scale.
            assertEquals(Short.MAX_VALUE / 2.0, pcm.maxOf { kotlin.math.abs(it.toInt()) }.toDouble(), 1.0)
        }
        assertNull(AmbientSound.loop(AmbientSound.Kind.OFF))
        assertNull(AmbientSound.loop(AmbientSound.Kind.TONES))
    }
}
