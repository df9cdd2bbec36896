package app.ascend.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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

/**
 * The Android document picker behind [BackupFiles]: save creates a document where the user
 * chooses and writes the contents into it; open lets the user pick a document and reads it as
 * UTF-8 text. [onSaved] gets null once a file is written, or what went wrong; [onRead] gets the
 * text or the failure. Cancelling either picker calls neither.
 */
@Composable
fun rememberBackupFiles(
    onSaved: (Throwable?) -> Unit,
    onRead: (Result<String>) -> Unit,
): BackupFiles {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val saved by rememberUpdatedState(onSaved)
    val read by rememberUpdatedState(onRead)
    // The producer of the document being created, held until the picker answers.
    val pending = remember { arrayOfNulls<suspend () -> String?>(1) }

    val create = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        val contents = pending[0]
        pending[0] = null
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            val failure = runCatching {
                val text = checkNotNull(contents?.invoke()) { "there was nothing to save" }
                withContext(Dispatchers.IO) {
                    val out = checkNotNull(context.contentResolver.openOutputStream(uri, "wt")) { "the file can't be written" }
                    out.use { it.write(text.encodeToByteArray()) }
                }
            }.exceptionOrNull()
            saved(failure)
        }
    }

    val pick = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            read(runCatching {
                withContext(Dispatchers.IO) {
                    val input = checkNotNull(context.contentResolver.openInputStream(uri)) { "the file can't be read" }
                    input.use { it.readBytes().decodeToString() }
                }
            })
        }
    }

    return remember(create, pick) {
        object : BackupFiles {
            override val canOpen: Boolean = true

            override fun save(fileName: String, contents: suspend () -> String?) {
                pending[0] = contents
                create.launch(fileName)
            }

            override fun open() {
                pick.launch(arrayOf("application/json", "text/*", "application/octet-stream"))
            }
        }
    }
}
