package app.ascend.ui

import app.ascend.data.Training
import app.ascend.engine.Session

import kotlinx.datetime.LocalDate

//  Starts the session for today and passes the result on to onStart.
private suspend fun startTraining(training: Training, session: Session, today: LocalDate, onStart: (Long) -> Unit) {
    // The Long returned by training.start goes to onStart unchanged.
    onStart(training.start(session, today))
}
