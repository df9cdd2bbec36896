package app.ascend.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import app.ascend.data.Training
import app.ascend.engine.Session
import app.ascend.engine.SessionExercise

/**
 * Saves the chosen exercise as this slot's permanent choice, then drops its pending swap and bumps
 * the version.
 */
private suspend fun swapExercise(training: Training, session: Session, ex: SessionExercise, exerciseId: String, swaps: SnapshotStateMap<String, String>, version: MutableState<Int>) {
    training.swapForGood(session.dayKey, ex.slotKey, exerciseId)
    // The swap is now stored for good, so the pending swap for this slot goes.
    swaps.remove(ex.slotKey)
    // Bump the version so the screen recomposes.
    version.value = version.value + 1
}
