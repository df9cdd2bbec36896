package app.ascend.data

import app.ascend.rules.ConditionSetting
import app.ascend.rules.GameEvent

class Repo(private val dao: AppDao, private val clock: AppClock) {
    suspend fun setBodyChanges(enabled: Boolean) {
        // The id comes from the clock's millis, so same-millisecond toggles share an id.
        val event = ConditionSetting("condition-${clock.nowMillis()}", clock.today(), enabled)
        dao.upsertGameEvents(listOf(GameStore.row(event)))
        syncGame(force = true)
    }
}
