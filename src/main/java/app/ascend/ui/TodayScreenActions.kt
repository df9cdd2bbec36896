package app.ascend.ui

import app.ascend.data.Repo

// Starts today's workout (or resumes the open one) and hands its id to the caller.
internal suspend fun openWorkout(repo: Repo, onOpenWorkout: (Long) -> Unit) {
    // Navigation happens only after the repository call returns the id.
    onOpenWorkout(repo.startOrResumeToday())
}

// Records the warm-up tick for the default date.
internal suspend fun setWarmupDone(
    repo: Repo,
    done: Boolean,
) {
    repo.daily.setWarmupDone(done)
}
