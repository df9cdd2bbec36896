package app.ascend.ui

import app.ascend.data.Repo
import app.ascend.data.Session

private suspend fun updateSession(repo: Repo, updated: Session) {
    repo.updateSession(updated)
}
