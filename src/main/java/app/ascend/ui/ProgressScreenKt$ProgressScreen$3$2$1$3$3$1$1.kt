package app.ascend.ui

import app.ascend.data.Repo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns at once; the delete runs in scope and is cancelled with it.
 */
fun deleteBodyweight(scope: CoroutineScope, repo: Repo, day: Long) {
    scope.launch { repo.deleteBodyweight(day) }
}
