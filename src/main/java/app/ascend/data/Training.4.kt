package app.ascend.data

import app.ascend.engine.EngineConfig
import app.ascend.engine.ExerciseKind
import app.ascend.engine.Family
import app.ascend.engine.FamilyRecommender
import app.ascend.engine.FillContext
import app.ascend.engine.Item
import app.ascend.engine.LevelRule
import app.ascend.engine.Levels
import app.ascend.engine.Library
import app.ascend.engine.LibraryExercise
import app.ascend.engine.LoadKit
import app.ascend.engine.Pattern
import app.ascend.engine.Programme
import app.ascend.engine.ProgrammeGenerator
import app.ascend.engine.ProgrammeInput
import app.ascend.engine.Recommendation
import app.ascend.engine.SafetyFlags
import app.ascend.engine.SafetyGate
import app.ascend.engine.Templates
import javax.inject.Inject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class Training @Inject constructor(
    private val dao: AppDao,
    private val library: Library,
    private val config: EngineConfig,
    private val json: Json
) {

    /** Flatten the keyed progression rungs into exerciseId -> rung for generation. */
    private suspend fun currentRungs(states: Map<String, ExerciseState>): Map<String, String> =
        states.mapNotNull { (k, st) ->
            k.substringAfter("rung:", "").takeIf { it.isNotEmpty() }
                ?.let { id -> st.extra?.let { id to it } }
        }.toMap()

    /**
     * Regenerate the active programme's week from its own family, goal, level and seed,
     * handing the generator the cycle's earlier non-circuit days by key, then save it.
     */
    private suspend fun refill(a: ActiveProgramme, p: FitnessProfile): ActiveProgramme {
        val prog = a.programme
        // Block family comes from the first day that is neither DAILY_10 nor COMBO. It is null
        // when the week is empty or has only those days.
        val oldBlock = prog.week.firstOrNull { it.family != Family.DAILY_10 && it.family != Family.COMBO }?.family
        val flags = safety(p)
        val settings = toning(p)
        // Only states keyed "rung:<id>" with a non-null extra become entries. Other keys are
        // dropped.
        val rungs = currentRungs(states())

        val context = FillContext(
            library = library,
            items = a.items,
            level = prog.level,
            flags = flags,
            rungs = rungs,
            toning = settings,
            seed = prog.seed,
            config = config
        )
        val input = ProgrammeInput(
            prog.family,
            oldBlock,
            prog.week.map { it.weekday }.sorted(),
            a.minutes,
            prog.goal,
            prog.level,
            context,
            timedDay = p.timedDay,
            timedWeekday = p.timedWeekday
        )

        // Earlier non-circuit days of the cycle, keyed by day template.
        val previous = prog.cycle.flatten()
            .filter { Templates.byKey(it.dayKey)?.circuit != true }
            .associateBy { it.dayKey }

        // previous holds one day per dayKey. When several cycle days share a key, associateBy
        // keeps the last one.
        val fresh: Programme = ProgrammeGenerator.generate(input, previous)

        // Only version, week and weeks change, so family, goal, level, seed and cycle carry over
        // into the saved programme.
        val refilled = prog.copy(
            version = config.version,
            week = fresh.week,
            weeks = fresh.weeks
        )
        val b = a.copy(programme = refilled)
        saveProgramme(b)
        return b
    }

    private suspend fun saveProgramme(p: ActiveProgramme) {
        dao.putGameMeta(GameMeta("programme", json.encodeToString(p)))
    }

    /** Decode a stored profile. Null if unreadable. */
    internal fun decodeProfile(s: String): FitnessProfile? = runCatching { json.decodeFromString<FitnessProfile>(s) }.getOrNull()

    /** Decode a stored programme. Null if unreadable. */
    internal fun decodeProgramme(s: String): ActiveProgramme? = runCatching { json.decodeFromString<ActiveProgramme>(s) }.getOrNull()

    /** Load options for a loaded exercise given the owned items, or null when none apply. */
    fun kitFor(e: LibraryExercise, items: Set<Item>, dumbbells: List<Double>): LoadKit? {
        if (e.kind != ExerciseKind.LOADED) return null
        // Each equipment entry is a set of items that must all be owned. Only fully covered
        // entries remain.
        val req = e.equipment.filter { items.containsAll(it) }
        return when {
            // Branch order sets precedence. Free weights win over barbell and cable, and with no
            // listed weights the check falls through.
            req.any { Item.DUMBBELLS in it } && dumbbells.isNotEmpty() -> LoadKit.Dumbbells(dumbbells.sorted())
            req.any { Item.KETTLEBELL in it } && dumbbells.isNotEmpty() -> LoadKit.Dumbbells(dumbbells.sorted())
            // The barbell flag is true only for squat, hinge and single-leg patterns.
            req.any { Item.BARBELL in it } -> LoadKit.Barbell(e.pattern in setOf(Pattern.SQUAT, Pattern.HINGE, Pattern.SINGLE_LEG))
            // Twenty cable steps from 5.0 to 100.0 in 5.0 increments.
            req.any { Item.CABLE in it } -> LoadKit.Steps((1..20).map { it * 5.0 })
            else -> null
        }
    }

    fun levels(p: FitnessProfile): Levels = LevelRule.from(p.experience, p.outOfPractice, safety(p))
    fun safety(p: FitnessProfile): SafetyFlags = SafetyGate.evaluate(p.safety, config)
    fun recommend(p: FitnessProfile): Recommendation = FamilyRecommender.recommend(p.weekdays.size, p.minutes, levels(p).firstBlock, p.items)

    companion object
}
