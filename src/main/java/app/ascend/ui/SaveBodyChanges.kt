package app.ascend.ui

import app.ascend.data.Repo

/** Save the body-changes flag. */
suspend fun saveBodyChanges(repo: Repo, v: Boolean) {
    // Suspends, so call it from a coroutine; v is passed through unchanged.
    repo.setBodyChanges(v)
}
