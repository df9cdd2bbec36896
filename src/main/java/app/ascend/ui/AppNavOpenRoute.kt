/*
 * Navigates to a requested route once the profile is onboarded, unless that route is already
 * current; any non-null request is then reported opened.
 */
package app.ascend.ui

import androidx.navigation.NavHostController

import app.ascend.data.ProfileStore

suspend fun handleOpenRoute(
    openRoute: String?,
    profiles: ProfileStore,
    route: String?,
    onOpened: () -> Unit,
    nav: NavHostController,
) {
    val target = openRoute ?: return
    if (profiles.profile.value.onboarded && target != route) {
        // Navigation failures are swallowed here, so onOpened still runs.
        runCatching { nav.navigate(target) { launchSingleTop = true } }
    }
    onOpened()
}
