package app.ascend.data

import app.ascend.engine.ExerciseState
import app.ascend.engine.Library
import app.ascend.engine.Templates
import kotlinx.serialization.json.Json

// This file shows part 12 of 15 of the Training class. This part builds the ladder views
// from the stored exercise states, the active programme and the library.
// Members used here, declared in other parts:
//   suspend fun programme(): ActiveProgramme?
//   private suspend fun currentRungs(map: Map<String, ExerciseState>): Map<String, String>
class Training(
    private val dao: AppDao,
    private val library: Library,
    private val json: Json,
) {
    companion object

    // ── The ladder screen ───────────────────────────────────────────────────────

    suspend fun ladderViews(): List<LadderView> {
        val programme = programme()
        // Ascending by updatedAt, so the lastOrNull below picks the most recently stored state.
        val states = dao.exerciseStates().sortedBy { it.updatedAt }
        // Rows whose JSON fails to decode are skipped instead of failing the whole screen.
        val byExercise = states.mapNotNull { row ->
            runCatching { json.decodeFromString(ExerciseState.serializer(), row.json) }
                .getOrNull()?.let { row.exerciseId to it }
        }.toMap()
        val days = programme?.programme?.cycle?.flatten().orEmpty()
        // Circuit days are excluded; a day whose template key is unknown is kept.
        val ladderedSlotExercises = days.filterNot { Templates.byKey(it.dayKey)?.circuit == true }
            .flatMap { day -> day.slots.mapNotNull { it.exerciseId } }
        val rungsByLadder = currentRungs(emptyMap())
        val usable = library.usable(false).map { it.id }.toSet()
        return library.ladders.map { ladder ->
            val member = ladder.rungs.filter { it in usable || it in byExercise }
                .mapNotNull { library.exercise(it) }
            // Counts every slot, so an exercise placed on several days outranks one placed once.
            val mostWorked = ladderedSlotExercises
                .filter { library.exercise(it)?.ladderId == ladder.id }
                .groupingBy { it }.eachCount().maxByOrNull { it.value }?.key
            // The most recently stored state on this ladder.
            val working = states.lastOrNull { library.exercise(it.exerciseId)?.ladderId == ladder.id }
                ?.exerciseId
            // Programme use wins over stored progress, which wins over currentRungs; may be null.
            val current = mostWorked ?: working ?: rungsByLadder[ladder.id]
            // Without a programme, every member rung counts as available.
            LadderView(
                ladder,
                member,
                current,
                ladderedSlotExercises.any { library.exercise(it)?.ladderId == ladder.id },
                byExercise.filterKeys { id -> member.any { it.id == id } },
                member.filter { programme == null || it.availableWith(programme.items) }.map { it.id }.toSet(),
            )
        }
    }
}
