package app.ascend.timer

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.random.Random

/**
 * Ambient soundscapes — synthesised on demand as seamlessly looping mono PCM.
 * Brown-noise rain and low ocean swell. `TONES` and `OFF` produce no bed.
 *
 * Every loop's end is crossfaded into its beginning so the seam is inaudible.
 */
object AmbientSound {

    const val SAMPLE_RATE = 22_050
    /** Each loop is this many seconds. */
    const val LOOP_SEC = 20

    enum class Kind { RAIN, WAVES, TONES, OFF }

    /** Seamless PCM loop for [kind], or null for [Kind.TONES] and [Kind.OFF]. Cached upstream. */
    fun loop(kind: Kind, seed: Int = 7): ShortArray? {
        val rnd = Random(seed)
        // 22,050 × 20 = 441,000 samples are kept; the synthesised buffer holds 22,050 more.
        val n = SAMPLE_RATE * LOOP_SEC
        // One extra second is synthesised so it can be crossfaded into the start.
        val raw = DoubleArray(n + SAMPLE_RATE)
        when (kind) {
            Kind.TONES, Kind.OFF -> return null
            Kind.RAIN -> {
                var brown = 0.0
                var gust = 0.0
                for (i in raw.indices) {
                    val w = rnd.nextDouble(-1.0, 1.0)
                    // One-pole low-pass: each step moves a quarter of the way toward the new white
                    // sample.
                    brown = (brown + 0.25 * (w - brown))          // warm hiss
                    if (rnd.nextDouble() < 0.0009) gust = rnd.nextDouble(0.15, 0.4) // occasional patter swell
                    gust *= 0.992
                    raw[i] = 0.55 * brown + w * gust * 0.5
                }
            }
            Kind.WAVES -> {
                var brown = 0.0
                for (i in raw.indices) {
                    val w = rnd.nextDouble(-1.0, 1.0)
                    // The divide by 1.02 leaks the sum back toward zero, so this integrator stays
                    // bounded instead of drifting.
                    brown = (brown + 0.02 * w) / 1.02
                    // swell every 10 s
                    val swell = (0.5 - cos(i.toDouble() / SAMPLE_RATE * (2 * Math.PI) / 10.0) * 0.5) * 0.65 + 0.35
                    raw[i] = 3.2 * brown * swell
                }
            }
        }
        // Crossfade the extra second into the first so the wrap is seamless.
        val fade = SAMPLE_RATE
        for (i in 0 until fade) {
            val t = i.toDouble() / fade
            // At i = 0 the sample is all raw[n], which continues straight on from raw[n - 1], so
            // the wrap has no jump.
            raw[i] = raw[i] * t + raw[n + i] * (1 - t)
        }
        // Normalise to ~ -6 dB so every kind sits at a similar loudness.
        val peak = (0 until n).maxOf { abs(raw[it]) }.coerceAtLeast(1e-9)
        val gain = 0.5 / peak
        // Clamped symmetrically to ±32767, so -32768 is never produced.
        return ShortArray(n) { (raw[it] * gain * Short.MAX_VALUE).roundToInt().coerceIn(-Short.MAX_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort() }
    }

    /** Short transition bell for phase changes (not part of the bed). */
    fun chime(inhale: Boolean): ShortArray {
        val f = if (inhale) 392.0 else 329.63
        val n = (SAMPLE_RATE * 2.5).toInt()
        return ShortArray(n) { i ->
            val t = i.toDouble() / SAMPLE_RATE
            // The attack ramps over 882 samples (40 ms).
            val attack = if (i < SAMPLE_RATE / 25) i / (SAMPLE_RATE / 25.0) else 1.0
            val env = attack * exp(-t * 1.8)
            // Ramps to zero over the last 0.05 s (about 1,102 samples) so the chime ends without a
            // click.
            val fTail = ((n - i) / (SAMPLE_RATE * 0.05)).coerceAtMost(1.0)
            ((sin(2 * Math.PI * f * t) + 0.2 * sin(4 * Math.PI * f * t)) / 1.2 * env * fTail * 0.35 * Short.MAX_VALUE)
                .roundToInt().toShort()
        }
    }
}
