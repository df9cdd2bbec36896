package app.ascend.data

/**
 * The two event type strings decide which game events go into an export, alongside the fixed
 * "ItemPurchased" type.
 */
class Repo(
    private val dao: AppDao,
    private val CHALLENGE_EVENT: String,
    private val CONDITION_EVENT: String,
) {

    /**
     * Only challenge, condition and "ItemPurchased" game events are exported; all other event
     * types are left out. profileLine is appended to the summary with no separator.
     */
    suspend fun exportJson(profile: Profile, profileLine: String, appVersion: String): String = Backup.encode(
        Backup(
            profileId = profile.profileId,
            profileName = profile.name,
            exportedAt = exportTimestamp(),
            summary = buildSummary() + profileLine,
            routine = dao.routine(),
            states = dao.states(),
            sessions = dao.sessions(),
            sets = dao.allSets(),
            body = dao.body(),
            profile = profile,
            dailyLogs = dao.allDailyLogs(),
            exerciseChecks = dao.allExerciseChecks(),
            exerciseStates = dao.exerciseStates(),
            gameEvents = dao.gameEvents().filter { it.type == CHALLENGE_EVENT || it.type == "ItemPurchased" || it.type == CONDITION_EVENT },
            // Stored game metadata entries; keys without a stored value are skipped.
            gameMeta = listOf("fitnessProfile", "programme", "planChanges", "challengeOffers", "weeklyReview", "coachAdjustments")
                .mapNotNull { key -> dao.gameMeta(key)?.let { GameMeta(key, it) } },
            appVersion = appVersion,
        ),
    )

}
