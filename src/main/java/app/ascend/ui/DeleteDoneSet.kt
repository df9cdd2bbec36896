package app.ascend.ui

/** Engine side-effect (delete a completed set). */
public suspend fun deleteDoneSet(repo: app.ascend.data.Repo, done: app.ascend.data.SetEntry) { repo.dao.deleteSet(done.id) }
