package app.ascend.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.ascend.data.DailyLog
import app.ascend.data.ExtraSets
import app.ascend.data.SetEntry
import app.ascend.engine.BodyArea
import app.ascend.timer.IntervalTimer

// This file shows part of the engine workout screen: small helpers that read and write
// Compose state holders for the session, rest, finisher, circuit, pain sheet and exercise views.
private fun readSetEntries(state: State<List<SetEntry>>): List<SetEntry> = state.value
/**
 * Reading value during composition makes the caller recompose when the log is replaced.
 */
private fun readDailyLog(state: State<DailyLog>): DailyLog = state.value
private fun readElapsedSeconds(state: State<Long?>): Long? = state.value
/**
 * Pass a new set each time; changing the current set in place does not replace the value, so
 * readers are not notified.
 */
private fun setDoneIndices(state: MutableState<Set<Int>>, value: Set<Int>) { state.value = value }
/**
 * Writes through longValue so the Long is stored without boxing.
 */
private fun setClockSeconds(state: MutableLongState, value: Long) { state.longValue = value }
private fun readExerciseProgress(state: State<Float>): Float = state.value

private fun setSelectedPair(state: MutableState<Pair<Int, String>>, value: Pair<Int, String>) { state.value = value }
private fun setCurrentIndex(state: MutableState<Int?>, value: Int?) { state.value = value }
private fun setNote(state: MutableState<String>, value: String) { state.value = value }
private fun readExtraSets(state: State<ExtraSets>): ExtraSets = state.value

private fun setPendingChange(state: MutableState<Pair<String, Int?>>, value: Pair<String, Int?>) { state.value = value }
private fun readRestRemaining(state: State<Long>): Long = state.value
/**
 * Unboxed write like the clock, though the read above takes a plain State<Long>.
 */
private fun setRestRemaining(state: MutableLongState, value: Long) { state.longValue = value }
private fun readFinisherTimer(state: State<IntervalTimer.Running>): IntervalTimer.Running = state.value
private fun setFinisherElapsed(state: MutableLongState, value: Long) { state.longValue = value }
private fun readCircuitTimer(state: State<IntervalTimer.Running>): IntervalTimer.Running = state.value
private fun setCircuitElapsed(state: MutableLongState, value: Long) { state.longValue = value }
private fun setSelectedArea(state: MutableState<BodyArea>, value: BodyArea) { state.value = value }
