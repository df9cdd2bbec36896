package app.ascend.ui

import androidx.compose.runtime.DisposableEffectResult

/** Stops the ambient player, if there is one, when the effect is disposed. */
class PlayerStopResult(
    private val player: AmbientPlayer?,
) : DisposableEffectResult {
    /**
     * With a null player, disposal does nothing.
     */
    override fun dispose() {
        player?.stop()
    }
}
