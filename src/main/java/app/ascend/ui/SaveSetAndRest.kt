package app.ascend.ui

import app.ascend.data.Repo
import app.ascend.data.RoutineSlot
import app.ascend.data.Session
import app.ascend.data.SetEntry
import app.ascend.timer.RestTimer

private suspend fun saveSetAndRest(
    repo: Repo,
    entry: SetEntry,
    isLast: Boolean,
    slotIdx: Int,
    slots: List<RoutineSlot>,
    session: Session,
    slot: RoutineSlot,
) {
    repo.saveSet(entry)
    // True only for the last set of the final slot; with empty slots, lastIndex is -1, so this
    // stays false.
    val endsBlock = isLast && slotIdx == slots.lastIndex
    // Rest starts only after the save, never for manual sessions, block ends, or zero rest.
    if (!session.manual && !endsBlock && slot.restSec > 0) {
        RestTimer.start(slot.restSec)
    }
}
