/*
 * Reads the repository's relay state and stores it in the given Compose state.
 */
package app.ascend.ui

import androidx.compose.runtime.MutableState
import app.ascend.data.RelayState
import app.ascend.data.Repo

suspend fun loadRelayState(repo: Repo, state: MutableState<RelayState>) {
    state.value = repo.relay.state()
}
