package app.ascend.ui

import app.ascend.data.FitnessProfile
import app.ascend.data.Training
import app.ascend.engine.CalibrationResult

private suspend fun buildAndFinish(p: FitnessProfile, calibration: CalibrationResult, training: Training, onComplete: () -> Unit) {
    training.buildProgramme(p, calibration)
    // Runs only after the build returns; if buildProgramme throws, onComplete is skipped.
    onComplete()
}
