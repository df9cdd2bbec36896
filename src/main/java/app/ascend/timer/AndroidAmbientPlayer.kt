/*
 * Plays ambient beds and phase chimes through static AudioTrack instances built from
 * AmbientSound's PCM. play stops any current loop, takes the cached or freshly synthesised
 * samples, writes them into a track that loops forever, then ramps the volume up over two seconds
 * with steps posted to the main looper. The fadeStep counter is shared state: each play and each
 * stopLoop bumps it, so steps posted for an older loop do nothing. chime swaps out the previous
 * bell track, and stop releases both tracks.
 */
package app.ascend.timer

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import app.ascend.ui.AmbientPlayer

/** Loops ambient beds and plays chimes on AudioTrack (USAGE_MEDIA). */
class AndroidAmbientPlayer : AmbientPlayer {
    private var loop: AudioTrack? = null
    private var bell: AudioTrack? = null
    private var fadeStep = 0
    /**
     * getOrPut treats a stored null as missing, so TONES and OFF are recomputed (cheaply returning
     * null) on every play.
     */
    private val cache = mutableMapOf<AmbientSound.Kind, ShortArray?>()
    private val main = Handler(Looper.getMainLooper())

    /**
     * Any builder or write failure becomes null, and callers then play nothing; the buffer is size
     * * 2 bytes because each 16-bit sample takes two bytes.
     */
    private fun ShortArray.toTrack(loopForever: Boolean): AudioTrack? = runCatching {
        val t = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(
                        if (loopForever) AudioAttributes.CONTENT_TYPE_MUSIC
                        else AudioAttributes.CONTENT_TYPE_SONIFICATION,
                    )
                    .build(),
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(AmbientSound.SAMPLE_RATE)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .build(),
            )
            .setTransferMode(AudioTrack.MODE_STATIC)
            .setBufferSizeInBytes(size * 2)
            .build()
        t.write(this, 0, size)
        // Loop points are in frames, which equal samples for mono; a count of -1 repeats without
        // end.
        if (loopForever) t.setLoopPoints(0, size, -1)
        t
    }.getOrNull()

    override fun play(kind: AmbientSound.Kind) {
        stopLoop()
        val pcm = cache.getOrPut(kind) { AmbientSound.loop(kind) } ?: return
        val t = pcm.toTrack(true) ?: return
        loop = t
        t.setVolume(0f)
        runCatching { t.play() }
        // 2-second fade-in on the main looper; a newer stamp cancels older steps.
        val stamp = ++fadeStep
        for (step in 1..20) {
            // Step 10 runs at 1000 ms and sets volume 0.5, and step 20 reaches full volume at 2000
            // ms.
            main.postDelayed({ if (stamp == fadeStep) runCatching { loop?.setVolume(step / 20f) } }, step * 100L)
        }
    }

    override fun chime(inhale: Boolean) {
        // The old bell is released before its replacement is built, so at most one bell track is
        // held at a time.
        runCatching { bell?.release() }
        bell = AmbientSound.chime(inhale).toTrack(false)?.also { runCatching { it.play() } }
    }

    private fun stopLoop() {
        fadeStep++ // cancel any in-flight fade
        loop?.let {
            runCatching { it.stop() }
            runCatching { it.release() }
        }
        loop = null
    }

    override fun stop() {
        stopLoop()
        bell?.run { runCatching { release() } }
        bell = null
    }
}
