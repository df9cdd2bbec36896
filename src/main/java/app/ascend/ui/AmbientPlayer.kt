/*
 * Contract for ambient audio: play a sound kind, stop it, or chime flagged as inhale or not.
 */
package app.ascend.ui

import app.ascend.timer.AmbientSound

interface AmbientPlayer {
    fun play(kind: AmbientSound.Kind)
    fun stop()
    fun chime(inhale: Boolean)
}
