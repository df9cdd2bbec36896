@file:JvmName("AppStoreKt")

package app.ascend.data

/** Moves startedAt of non-manual sessions to their first completed set. */
const val FIX_START_TIMES_SQL = """
            UPDATE sessions SET startedAt = (SELECT MIN(completedAt) FROM sets WHERE sets.sessionId = sessions.id)
            WHERE manual = 0 AND EXISTS (SELECT 1 FROM sets WHERE sets.sessionId = sessions.id)
        """
