package app.ascend.ui

/** Engine side-effect (pain report + log). */
public suspend fun reportPainAndLog(training: app.ascend.data.Training, area: app.ascend.engine.BodyArea, repo: app.ascend.data.Repo, on: String) { training.reportPain(area); repo.review.logPain(area, on) }
