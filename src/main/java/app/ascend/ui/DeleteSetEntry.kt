package app.ascend.ui

/** Deletes a logged set entry by its id. */
public suspend fun deleteSetEntry(repo: app.ascend.data.Repo, x: app.ascend.data.SetEntry) = repo.dao.deleteSet(x.id)
