package app.ascend.ui

/**
 * save takes a lazy suspending producer whose contents may be null.
 */
interface BackupFiles {
    /** Whether [open] is available. */
    val canOpen: Boolean

    /** Share/export [fileName] built by [contents]. */
    fun save(fileName: String, contents: suspend () -> String?)

    /** Lets the user choose a backup file to open. */
    fun open()
}
