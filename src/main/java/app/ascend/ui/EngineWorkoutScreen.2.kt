package app.ascend.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import app.ascend.data.Repo
import app.ascend.data.SetEntry
import app.ascend.data.Training
import app.ascend.engine.BodyArea
import app.ascend.engine.SessionExercise
import app.ascend.engine.Warmup
import app.ascend.timer.RestTimer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private fun currentIndex(state: MutableState<Int>): Int = state.value

private fun setCurrentIndex(state: MutableState<Int>, i: Int) {
    state.value = i
}

private fun busy(state: MutableState<Boolean>): Boolean = state.value

private fun setBusy(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun restTimerActive(state: MutableState<Boolean>): Boolean = state.value

private fun setRestTimerActive(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun completedSlots(state: MutableState<Set<Int>>): Set<Int> = state.value

/**
 * Entry slots are 1-based while i is a 0-based list index, so index 0 matches slot 1.
 */
private fun setsDoneFor(
    state: androidx.compose.runtime.State<List<SetEntry>>,
    i: Int,
): List<SetEntry> = setEntries(state).filter { it.slot == i + 1 }

private fun exerciseComplete(
    list: List<SessionExercise>,
    state: MutableState<Set<Int>>,
    state1: androidx.compose.runtime.State<List<SetEntry>>,
    i: Int,
): Boolean {
    // An index in the completed set counts as done whatever was logged. Otherwise only sets whose
    // setIndex is within the plan count: with 3 planned, logged indices 1, 2 and 4 give 2, so it
    // is not complete.
    val slot: Int? = i.takeIf { it !in completedSlots(state) }
    return slot == null ||
        setsDoneFor(state1, i).count { it.setIndex <= list.get(i).sets.size } >= list.get(i).sets.size
}

private fun finishAndReset(
    scope: kotlinx.coroutines.CoroutineScope,
    repo: Repo,
    state: MutableState<Int>,
) {
    // The flush runs in the background; the index resets at once without waiting for it.
    scope.launch { flushWorkout(repo) }
    setCurrentIndex(state, 0)
}

private fun onSetLogged(
    exercise: SessionExercise,
    list: List<SessionExercise>,
    session: app.ascend.engine.Session,
    i: Int,
    entries: androidx.compose.runtime.State<List<SetEntry>>,
    index: MutableState<Int>,
    completed: MutableState<Set<Int>>,
    set: SetEntry,
    z: Boolean,
) {
    // Index of the other exercise in the same superset, if there is one.
    val memberIdx: Int? =
        exercise.supersetGroup?.let { g ->
            list.indexOfFirst { it !== exercise && it.supersetGroup == g }.takeIf { it >= 0 }
        }
    // If the superset partner comes later and still lacks planned sets, move straight to it with
    // no rest in between.
    if (memberIdx != null &&
        setsDoneFor(entries, memberIdx).size < list.get(memberIdx).sets.size &&
        memberIdx > currentIndex(index)
    ) {
        setCurrentIndex(index, memberIdx)
    } else if (memberIdx != null && memberIdx < currentIndex(index)) {
        // If the partner comes earlier, rest first, then return to it if it still has sets left.
        RestTimer.start(exercise.restSec)
        if (setsDoneFor(entries, memberIdx).size < list.get(memberIdx).sets.size) setCurrentIndex(index, memberIdx)
    } else if (z) {
        // No rest after the last exercise unless a finisher follows.
        if (currentIndex(index) < list.size - 1 || session.finisher != null) RestTimer.start(exercise.restSec)
    } else {
        RestTimer.start(exercise.restSec)
    }
    // Go to the first later exercise not yet complete. If none is left, stay put without a
    // finisher, else go to i.
    if (z && memberIdx == null) {
        val next =
            ((currentIndex(index) + 1) until list.size).firstOrNull {
                !exerciseComplete(list, completed, entries, it)
            }
        setCurrentIndex(
            index,
            next ?: if (session.finisher == null) currentIndex(index) else i,
        )
    }
}

private fun onAreaSelected(
    list: List<SessionExercise>,
    scope: kotlinx.coroutines.CoroutineScope,
    session: app.ascend.engine.Session,
    i: Int,
    state: MutableState<Int>,
    training: Training,
    repo: Repo,
    state1: MutableState<Set<Int>>,
    state2: MutableState<Boolean>,
    area: BodyArea,
    z: Boolean,
) {
    // Read before the index moves below, so the drills load for the exercise current at selection.
    val exerciseId = list.getOrNull(currentIndex(state))?.exerciseId
    scope.launch { loadAreaDrills(training, area, repo, exerciseId) }
    if (z && (0 until list.size).contains(currentIndex(state))) {
        setCompletedSlots(state1, completedSlots(state1) + currentIndex(state))
        // Advance by one, capped at the last index, or at i when a finisher exists.
        setCurrentIndex(state, minOf(currentIndex(state) + 1, if (session.finisher == null) list.size - 1 else i))
    }
    // Busy is cleared even when z is false or the index is out of range.
    setBusy(state2, false)
}

private fun onRestTimerCancelled(function: (Long) -> Unit, l: Long, state: MutableState<Boolean>) {
    setRestTimerActive(state, false)
    RestTimer.cancel()
    function(l)
}

@Composable
private fun SessionClock(since: Long) {
    val now = remember { mutableLongStateOf(nowMillis()) }
    // Keyed on Unit, so one ticker runs while this composable stays in composition and stops when
    // it leaves.
    LaunchedEffect(Unit) {
        while (true) {
            setNowMillis(now, nowMillis())
            delay(1000)
        }
    }
    // coerceAtLeast keeps elapsed time from going negative if since is ahead of the clock.
    Text(
        minutesSeconds(((clockNow(now) - since) / 1000).coerceAtLeast(0L)),
        style = AscendTheme.type.title2,
    )
}

private fun clockNow(state: MutableLongState): Long = state.longValue

@Composable
private fun WarmupStep(
    warmup: Warmup,
    done: Boolean,
    onDone: () -> Unit,
    onSkip: () -> Unit,
) {
    // Rounds up to whole minutes: 61 s shows 2 and 60 s shows 1.
    Overline("Warm-up · about ${(warmup.estimateSec + 59) / 60} min")
    Text("GET WARM", style = AscendTheme.type.title1)
    Text(
        "Go easy: this should feel like movement, not work.",
        style = AscendTheme.type.callout,
        color = Tokens.Text.secondary,
    )
    warmup.drills.forEachIndexed { i, d ->
        AscCard {
            Text("${i + 1}. ${d.name}", style = AscendTheme.type.headline)
            Text(d.dose, style = AscendTheme.type.bodyStrong, color = Tokens.Accent.limeDim)
            for (seg in d.steps) Text("· $seg", style = AscendTheme.type.callout, color = Tokens.Text.secondary)
        }
    }
    warmup.rampUp?.let { Text("Then one easy set of your first exercise at ${clean(it.loadKg)} kg.", style = AscendTheme.type.callout) }
    if (done)
        Text("Warm-up done.", style = AscendTheme.type.bodyStrong, color = Tokens.Accent.lime)
    else AscSecondaryButton("Warm-up done", onDone)
    AscTextButton("Skip the warm-up", onSkip)
}
