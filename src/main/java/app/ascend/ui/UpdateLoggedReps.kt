package app.ascend.ui

/** Engine side-effect (edit logged reps). */
public suspend fun updateLoggedReps(repo: app.ascend.data.Repo, logged: List<app.ascend.data.SetEntry>, setIndex: Int, v: String, hold: Boolean) = updateLogged(repo, logged, setIndex, reps = v.toIntOrNull(), hold = hold)
