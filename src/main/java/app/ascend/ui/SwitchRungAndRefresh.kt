package app.ascend.ui

import androidx.compose.runtime.MutableState

/** Engine side-effect (switch rung + refresh). */
public suspend fun switchRungAndRefresh(repo: app.ascend.data.Repo, lib: app.ascend.engine.LibraryExercise, refresh: MutableState<Int>) { repo.training.switchRung(lib.id); refresh.value = refresh.value + 1 }
