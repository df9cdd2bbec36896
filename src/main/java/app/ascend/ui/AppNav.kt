/*
 * Builds the app's one navigation controller, a bottom bar that appears only on the four tab
 * routes, and a NavHost that maps each route to a screen. Each screen's callbacks either navigate,
 * pop the back stack, or write to the profile, plan and repository stores. Derived game state from
 * rememberGame feeds the level-up check and several screens. Side effects run as keyed launched
 * effects: a haptic pulse when a level-up becomes pending, a health sync while Today is shown, an
 * import of an opened file, and a deep-link jump. All setup screens funnel through applySetup,
 * which writes rungs and bodyweight, then saves the profile, then navigates, in that order.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.ascend.data.CoachAdjustments
import app.ascend.data.PlanStore
import app.ascend.data.Profile
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import app.ascend.ui.figure.LocalAvatar
import app.ascend.ui.figure.LocalHero
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDate

/**
 * The four bottom-bar destinations. Each route string is also a NavHost route and is the set that
 * decides whether the bar is shown, so a tab added here also needs a matching composable below.
 */
private val tabs = listOf(
    Tab("today", "Home", Icons.Filled.Home),
    Tab("week", "Plan", Icons.Filled.DateRange),
    Tab("progress", "Progress", Icons.Filled.Star),
    Tab("you", "Character", Icons.Filled.Person),
)

/**
 * App shell: bottom navigation and the route graph.
 *
 * The game's reward state is computed here, once, and provided to the tree: screens
 * read the avatar and hero from [LocalAvatar]/[LocalHero], so nothing prop-drills.
 */
@Composable
fun AppNav(
    repo: Repo,
    profiles: ProfileStore,
    plans: PlanStore,
    openRoute: String? = null,
    onOpened: () -> Unit = {},
    openedFile: String? = null,
    onFileHandled: () -> Unit = {},
) {
    val nav = rememberNavController()
    val backStack by nav.currentBackStackEntryAsState()
    val route = backStack?.destination?.route
    // The bar shows only when the current route exactly equals a tab route, so pushed screens such
    // as "settings" or "exercise/{id}" hide it. While the back stack is still unresolved, route is
    // null and the bar stays hidden.
    val showBar = route in tabs.map { it.route }
    val game = rememberGame(repo, profiles)
    val planSettings by plans.settings.collectAsState()
    // Start on first-run setup until onboarded.
    val start = remember { if (profiles.profile.value.onboarded) "today" else "setup" }
    val scope = rememberCoroutineScope()
    val haptics = LocalHapticFeedback.current
    // The Flow is remembered so the same instance is collected across recompositions. Until its
    // first emission the list is empty, so nameByExercise is empty too.
    val exercises by remember { repo.dao.exercisesFlow() }.collectAsState(initial = emptyList())
    // Keys join ladder id and rung with "#": ladder "push" at rung 3 gives "push#3". The map is
    // handed to every OnboardingScreen as exerciseNames.
    val nameByExercise = exercises.associate { (it.ladderId + "#" + it.rung) to it.name }
    // Level-up moment: shown once after a level is earned (never mid-workout), then claimed.
    val profile = game.profile
    // lastSeenLevel > 0 means a profile that never recorded a level gets no dialog. A null route
    // also blocks it. Example: lastSeenLevel 3 and stats.level 4 on "today" gives true, but on
    // "workout/12" it gives false until the user leaves the workout.
    val levelUp = profile.onboarded && profile.lastSeenLevel > 0 &&
        game.stats.level > profile.lastSeenLevel &&
        route != null && !route.startsWith("workout") && !route.startsWith("eworkout")
    // Keyed on the boolean, so the haptic fires once each time levelUp turns true, not on every
    // recomposition while the dialog is up.
    LaunchedEffect(levelUp) { if (levelUp) haptics.performHapticFeedback(HapticFeedbackType.LongPress) }
    // Pull health data whenever Today is shown and health access is available.
    val health = LocalPlatform.current.health
    // Keyed on whether Today is current, so the effect restarts each time that flips. Leaving
    // Today cancels a sync in progress, and the early return makes the restart for the false case
    // do nothing.
    LaunchedEffect(route == "today") {
        if (route != "today") return@LaunchedEffect
        // A platform with no health bridge skips syncing entirely.
        val bridge = health ?: return@LaunchedEffect
        // Any exception from the status check, access check or sync is dropped by runCatching, and
        // the effect just ends without reporting it.
        runCatching {
            if (bridge.status() == HealthStatus.AVAILABLE && bridge.hasAccess()) {
                // Only a reader lambda is passed; syncHealth decides which days to ask for and
                // calls readHealthDays with them.
                repo.daily.syncHealth({ days -> readHealthDays(bridge, days) })
            }
        }
    }

    // Saves setup results. On a re-test, rungs earned above the old start are kept
    // off the new start so progress isn't counted twice.
    fun applySetup(p: Profile, rungs: Map<String, Int>?, firstTime: Boolean) {
        // Runs in the composition's scope, so leaving AppNav cancels it. The order matters: rungs,
        // then bodyweight, then the profile save that sets onboarded, and only then navigation.
        scope.launch {
            // Snapshot taken before any write. On a non-first run, startWeightKg, startRungs and
            // lastSeenLevel fall back to these prior values.
            val before = profiles.profile.value
            var startRungs = before.startRungs
            // The customize route passes null here, which leaves startRungs as they were.
            if (rungs != null) {
                // Read before any setRung call, so had is each ladder's rung as it was before this
                // setup.
                val current = repo.dao.states().associateBy { it.ladderId }
                val updated = startRungs.toMutableMap()
                for ((id, rung) in rungs) {
                    val had = current[id]?.rung
                    // Writes only when the tested rung differs, so an unchanged ladder is not
                    // rewritten.
                    if (had != rung) repo.setRung(id, rung)
                    // Example on a re-test: old start 2, had 5, tested 6. Then earned = 5 - 2 = 3
                    // and the new start is 6 - 3 = 3. With no recorded start, the start defaults
                    // to had, so earned is 0. A had below the start is clamped to 0.
                    val earned = if (!firstTime && had != null) {
                        (had - (startRungs[id] ?: had)).coerceAtLeast(0)
                    } else {
                        0
                    }
                    // On a first run, or for a ladder with no stored state, earned is 0, so the
                    // start is exactly the tested rung.
                    updated[id] = rung - earned
                }
                // On first setup, ladders already in the database but not tested record their
                // current rung as the start, so each existing ladder gets a baseline.
                if (firstTime) {
                    for ((id, state) in current) {
                        if (!rungs.containsKey(id)) updated[id] = state.rung
                    }
                }
                startRungs = updated
            }
            // Logs bodyweight for today on first setup, or when the weight changed. Re-saving the
            // same weight adds no entry.
            if (firstTime || p.weightKg != before.weightKg) {
                repo.saveBodyweight(todayEpochDay(), p.weightKg)
            }
            // On a first run, lastSeenLevel is set to the current level, so levels the starting
            // data already reaches don't trigger the level-up dialog.
            profiles.save(
                p.copy(
                    onboarded = true,
                    startWeightKg = if (firstTime) p.weightKg else before.startWeightKg,
                    startRungs = startRungs,
                    lastSeenLevel = if (firstTime) game.stats.level else before.lastSeenLevel,
                ),
            )
            if (firstTime) {
                // popUpTo(0) inclusive clears the whole back stack, including setup, so back can't
                // return to onboarding. That also leaves programme_setup with no previous entry.
                nav.navigate("programme_setup") { popUpTo(0) { inclusive = true } }
            } else {
                // Customize and retest were pushed onto the stack, so popping returns to whichever
                // screen opened them.
                nav.popBackStack()
            }
        }
    }

    CompositionLocalProvider(LocalAvatar provides game.avatar, LocalHero provides game.hero) {
        // Confirming writes the current level as lastSeenLevel, which makes levelUp false on the
        // next composition and closes the dialog.
        if (levelUp) LevelUpDialog(game.stats.level) { profiles.update { it.copy(lastSeenLevel = game.stats.level) } }
    Scaffold(
        bottomBar = {
            if (showBar) {
                NavigationBar(containerColor = Tokens.Bg.surface1) {
                    tabs.forEach { tab ->
                        NavigationBarItem(
                            selected = route == tab.route,
                            onClick = {
                                nav.navigate(tab.route) {
                                    // Pops to the graph's start destination ("today" or "setup",
                                    // per start) while saving state. launchSingleTop stops repeat
                                    // taps from stacking copies, and restoreState brings back the
                                    // tab's saved state.
                                    popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            },
                            icon = { Icon(tab.icon, contentDescription = null) },
                            label = { Text(tab.label, style = AscendTheme.type.caption) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = Tokens.Accent.lime,
                                selectedTextColor = Tokens.Accent.lime,
                                indicatorColor = Tokens.Accent.limeSoft,
                                unselectedIconColor = Tokens.Text.tertiary,
                                unselectedTextColor = Tokens.Text.tertiary,
                            ),
                        )
                    }
                }
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        var importError by remember { mutableStateOf<String?>(null) }
        // Kept as a MutableState object rather than a delegated var, so the object itself can be
        // passed to handleOpenedFile. Any non-empty value shows the dialog below.
        val fileNote = remember { mutableStateOf("") }
        // Keyed on the path, so a null path does nothing and only a change of path starts a new
        // run.
        LaunchedEffect(openedFile) {
            val path = openedFile ?: return@LaunchedEffect
            // Runs to the end even though marking the file handled changes this effect's key, and on
            // the main thread, which navigation needs (the import's database calls may resume elsewhere).
            withContext(NonCancellable + Dispatchers.Main) {
                // A coach's adjustments file has its own handler; any other file is read as a CSV
                // workout history.
                if (CoachAdjustments.isAdjustments(path)) {
                    // This branch hands onFileHandled to the adjustments handler instead of
                    // calling it here.
                    handleOpenedFile(path, onFileHandled, profiles, repo, fileNote, nav)
                    return@withContext
                }
                try {
                    // Uses the current exercise list and the profile's weight. Any exception,
                    // including a parse failure, goes to the catch below.
                    val result = app.ascend.data.CsvImport.import(path, repo.dao.exercises(), profiles.profile.value.weightKg)
                    // One insert each, so every imported session gets its own new id.
                    result.sessions.forEach { repo.dao.insertSession(it) }
                    // Daily rows from the file are backfilled after every session has been
                    // inserted.
                    repo.daily.backfill(result.daily)
                    // Called on both the success and failure paths, so the opened file is reported
                    // handled either way.
                    onFileHandled()
                    if (result.sessions.isEmpty()) {
                        // Zero sessions parsed means no exercise names in the file matched
                        // the chosen program.
                        importError = "Nothing imported: no exercises in this file matched the " +
                            "chosen program (${result.programName}). Try the other program."
                    } else {
                        // Open the history so the import is visibly confirmed.
                        nav.navigate("history") { launchSingleTop = true }
                    }
                } catch (t: Throwable) {
                    // Falls back to "unreadable data" when the throwable carries no message.
                    onFileHandled()
                    importError = "Couldn't import that file: ${t.message ?: "unreadable data"}."
                }
            }
        }
        if (fileNote.value.isNotEmpty()) {
            // Dismissing or pressing OK both reset the note to empty, which removes the dialog.
            AlertDialog(
                onDismissRequest = { fileNote.value = "" },
                confirmButton = { TextButton(onClick = { fileNote.value = "" }) { Text("OK", color = Tokens.Accent.lime) } },
                text = { Text(fileNote.value) },
            )
        }
        // Shown while importError is non-null; either way of closing sets it back to null.
        importError?.let { err ->
            AlertDialog(
                onDismissRequest = { importError = null },
                confirmButton = {
                    TextButton(onClick = { importError = null }) {
                        Text("OK", color = Tokens.Accent.lime)
                    }
                },
                title = { Text("Import failed", style = AscendTheme.type.title2) },
                text = { Text(err) },
            )
        }
        // Widget and notification deep link: open the requested route once setup is done.
        LaunchedEffect(openRoute) { handleOpenRoute(openRoute, profiles, route, onOpened, nav) }
        // startDestination comes from start, which was computed once under remember, so a later
        // change to onboarded doesn't move it. Setup leaves by navigating instead.
        NavHost(
            navController = nav,
            startDestination = start,
            modifier = Modifier.padding(padding),
        ) {
            // The first-run flow shows every step with unlockLevel 1 and no dismiss handler. Its
            // result goes to applySetup as a first-time run.
            composable("setup") {
                OnboardingScreen(
                    steps = SetupStep.entries.toList(),
                    initial = profiles.profile.value,
                    unlockLevel = 1, exerciseNames = nameByExercise,
                    onDismiss = null,
                ) { p, ladders -> applySetup(p, ladders, true) }
            }
            // Only the body and look steps. The weight is prefilled from game.weightKg when it is
            // non-null. Ladders are ignored and null is passed, so start rungs stay unchanged.
            composable("customize") {
                OnboardingScreen(
                    steps = listOf(SetupStep.BODY, SetupStep.LOOK),
                    initial = profiles.profile.value.copy(weightKg = game.weightKg ?: profiles.profile.value.weightKg),
                    unlockLevel = game.unlockLevel, exerciseNames = nameByExercise,
                    onDismiss = { nav.popBackStack() },
                ) { p, _ -> applySetup(p, null, false) }
            }
            // Only the test step. firstTime is false, so applySetup rebases start rungs by the
            // rungs already earned.
            composable("retest") {
                OnboardingScreen(
                    steps = listOf(SetupStep.TEST),
                    initial = profiles.profile.value, unlockLevel = game.unlockLevel, exerciseNames = nameByExercise, onDismiss = { nav.popBackStack() },
                ) { p, ladders -> applySetup(p, ladders, false) }
            }
            composable("plan_setup") {
                // When something sits below this entry, a back handler is offered. When it is the
                // only entry, onBack is null. onDone always resets the stack to a fresh Today.
                val fromBrowser = nav.previousBackStackEntry != null
                PlanSetupScreen(
                    repo, plans, profiles,
                    onBack = if (fromBrowser) ({ nav.popBackStack() }) else null,
                    onDone = { nav.navigate("today") { popUpTo(0) { inclusive = true } } },
                )
            }
            composable("plan") {
                // The trailing action opens plan_setup on top of the plan screen.
                PlanScreen(repo, plans, { nav.popBackStack() }) {
                    nav.navigate("plan_setup")
                }
            }
            composable("you") {
                YouScreen(
                    game,
                    { nav.navigate("customize") },
                    { nav.navigate("retest") },
                    { nav.navigate("daily") },
                    { nav.navigate("wardrobe") },
                    { nav.navigate("achievements") },
                    { nav.navigate("challenges") },
                )
            }
            composable("achievements") { AchievementsScreen(game.projection) { nav.popBackStack() } }
            composable("challenges") { ChallengesScreen(repo, game.projection) { nav.popBackStack() } }
            composable("wardrobe") { WardrobeScreen(repo, profiles) { nav.popBackStack() } }
            composable("today") {
                TodayScreen(
                    repo, game,
                    { id -> nav.navigate("workout/$id") },
                    { exerciseId -> nav.navigate("exercise/$exerciseId") },
                    { nav.navigate("you") { popUpTo(nav.graph.findStartDestination().id) { saveState = true }; launchSingleTop = true; restoreState = true } },
                    { nav.navigate("settings") },
                    planConfigured = planSettings.configured,
                    onOpenPlan = { nav.navigate(if (planSettings.configured) "plan" else "plan_setup") },
                    onOpenDaily = { nav.navigate("daily") },
                    onOpenUnwind = { nav.navigate("unwind") },
                    onOpenPrep = { nav.navigate("prep") },
                    onOpenEngine = { id -> nav.navigate("eworkout/$id") },
                    onOpenProgrammePlan = { nav.navigate("programme_setup") },
                    onRedoSetup = { nav.navigate("setup") },
                    onOpenReview = { nav.navigate("review") },
                )
            }
            composable("review") { WeeklyReviewScreen(repo) { nav.popBackStack() } }
            composable("prep") {
                PrepScreen(
                    repo,
                    onBack = { nav.popBackStack() },
                    onStart = { id -> nav.navigate("eworkout/$id") { popUpTo("today") } },
                    onOpenGuide = { exerciseId -> nav.navigate("exercise/$exerciseId") },
                )
            }
            // The Long id comes from savedStateHandle; a missing value falls back to 0L. The
            // "eworkout" prefix is also what the levelUp check looks for.
            composable("eworkout/{id}", arguments = listOf(navArgument("id") { type = NavType.LongType })) {
                EngineWorkoutScreen(
                    repo,
                    sessionId = it.savedStateHandle.get<Long>("id") ?: 0L,
                    onClose = { nav.popBackStack() },
                    onFinished = { id -> nav.navigate("complete/$id") { popUpTo("today") } },
                    onOpenGuide = { exerciseId -> nav.navigate("exercise/$exerciseId") },
                )
            }
            // Finishing replaces the workout with the completion screen, keeping only what lies at
            // or below Today.
            composable("complete/{id}", arguments = listOf(navArgument("id") { type = NavType.LongType })) {
                // onContinue resets to a fresh Today. The level callback uses maxOf so
                // lastSeenLevel never drops: last seen 5 with a reported 4 stays 5.
                CompletionScreen(repo, sessionId = it.savedStateHandle.get<Long>("id") ?: 0L, onContinue = { nav.navigate("today") { popUpTo(0) { inclusive = true } } }) { level -> profiles.update { p -> p.copy(lastSeenLevel = maxOf(p.lastSeenLevel, level)) } }
            }
            // Back always resets to Today. Finishing pops if an entry lies below; after first-time
            // setup the stack was cleared, so it resets to Today instead.
            composable("programme_setup") {
                ProgrammeSetupScreen(repo, onBack = { nav.navigate("today") { popUpTo(0) { inclusive = true } } }) {
                    if (nav.previousBackStackEntry != null) nav.popBackStack()
                    else nav.navigate("today") { popUpTo(0) { inclusive = true } }
                }
            }
            composable("week") {
                ProgrammePlanScreen(
                    repo,
                    onOpenPrep = { nav.navigate("prep") },
                    onBuildProgramme = { nav.navigate("programme_setup") },
                    onOpenHistory = { nav.navigate("history") },
                    onOpenOldPlan = { nav.navigate(if (planSettings.configured) "plan" else "plan_setup") },
                    onOpenTimers = { nav.navigate("timers") },
                    onOpenDay = { epochDay -> nav.navigate("day/$epochDay") },
                    onChangeKit = { nav.navigate("kit") },
                )
            }
            // Reuses PrepScreen for a chosen day, converting the route's epoch-day number with
            // LocalDate.fromEpochDays. A missing argument falls back to 0.
            composable("day/{epoch}", arguments = listOf(navArgument("epoch") { type = NavType.LongType })) {
                PrepScreen(
                    repo,
                    onBack = { nav.popBackStack() },
                    onStart = { id -> nav.navigate("eworkout/$id") { popUpTo("today") } },
                    onOpenGuide = { exerciseId -> nav.navigate("exercise/$exerciseId") },
                    date = LocalDate.fromEpochDays(it.savedStateHandle.get<Long>("epoch") ?: 0L),
                )
            }
            composable("kit") { EquipmentEditScreen(repo) { nav.popBackStack() } }
            composable("timers") { TimerToolsScreen { nav.popBackStack() } }

            // The daily log's trailing action opens the unwind screen on top of it.
            composable("daily") { DailyLogScreen(repo, { nav.popBackStack() }) { nav.navigate("unwind") } }
            composable("unwind") { UnwindScreen(repo) { nav.popBackStack() } }

            composable("progress") {
                ProgressScreen(
                    repo,
                    { id -> nav.navigate("exercise/$id") },
                    { nav.navigate("review") },
                )
            }
            composable("exercise/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) {
                // Jumping to another exercise pops the current exercise entry inclusive, so
                // hopping between exercises doesn't pile up entries. A missing id falls back to an
                // empty string.
                ExerciseDetailScreen(repo, it.savedStateHandle.get<String>("id") ?: "", { nav.popBackStack() }) { target -> nav.navigate("exercise/$target") { popUpTo("exercise/{id}") { inclusive = true } } }
            }
            composable("history") {
                HistoryScreen(
                    repo,
                    { id -> nav.navigate("session/$id") },
                    { id -> nav.navigate("workout/$id") },
                    { nav.popBackStack() },
                )
            }
            composable("settings") { SettingsScreen(repo, profiles, { nav.popBackStack() }, openReview = { nav.navigate("review") }) }
            // Same as settings except openTimerTools = true.
            composable("settings_pack") { SettingsScreen(repo, profiles, { nav.popBackStack() }, openTimerTools = true, openReview = { nav.navigate("review") }) }
            // The "workout" prefix here is also what the levelUp check looks for to hold the
            // dialog until the workout is left.
            composable("workout/{id}", arguments = listOf(navArgument("id") { type = NavType.LongType })) {
                WorkoutScreen(
                    repo,
                    sessionId = it.savedStateHandle.get<Long>("id") ?: 0L,
                    onBack = { nav.popBackStack() },
                    onOpenExercise = { id -> nav.navigate("exercise/$id") },
                )
            }
            composable("session/{id}", arguments = listOf(navArgument("id") { type = NavType.LongType })) {
                // The trailing action opens this same session id in the workout screen.
                val sessionId = it.savedStateHandle.get<Long>("id") ?: 0L
                SessionDetailScreen(repo, sessionId, { nav.popBackStack() }) {
                    nav.navigate("workout/$sessionId")
                }
            }
        }
    }
    }
}
