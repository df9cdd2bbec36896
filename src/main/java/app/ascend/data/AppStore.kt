package app.ascend.data

/** Data access seam over the database. */
interface AppStore {
    val dao: AppDao
    /**
     * Returns block's result; asStore runs it as one write transaction.
     */
    suspend fun <T> transaction(block: suspend () -> T): T
}
