package app.ascend.ui

/** Engine side-effect (edit logged weight). */
public suspend fun updateLoggedWeight(repo: app.ascend.data.Repo, logged: List<app.ascend.data.SetEntry>, setIndex: Int, v: String) = updateLogged(repo, logged, setIndex, weight = v.toDoubleOrNull())
