package app.ascend.ui

/** Engine side-effect (warmup done). */
public suspend fun engineWarmupDone(repo: app.ascend.data.Repo) { repo.daily.setWarmupDone(true) }
