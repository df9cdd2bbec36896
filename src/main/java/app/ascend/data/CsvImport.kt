package app.ascend.data

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.toInstant

/**
 * Reads a workout history exported as CSV: a header row, then one row per exercise done.
 * Columns, by header name (any order, case ignored): date (YYYY-MM-DD), exercise, start and end
 * (HH:MM), note, energy (1-5), and the day's sleep_hours, steps, water_ml. Rows of one date make
 * one session; a row counts only when its exercise names one of the program's exercises.
 */
object CsvImport {
    /** The program whose exercise names rows are matched against. */
    const val PROGRAM = "Ascend ladders"

    class Result(val sessions: List<Session>, val daily: List<DailyLog>, val programName: String)

    fun import(text: String, exercises: List<Exercise>, weightKg: Double): Result {
        val lines = text.lineSequence().map { it.trimEnd('\r') }.filter { it.isNotBlank() }.toList()
        require(lines.isNotEmpty()) { "the file is empty" }
        val header = split(lines.first()).map { it.trim().lowercase() }
        fun col(name: String) = header.indexOf(name)
        val date = col("date")
        require(date >= 0) { "no date column" }
        val names = exercises.map { it.name.trim().lowercase() }.toSet()
        val rows = lines.drop(1).map(::split)
        fun cell(row: List<String>, name: String) = col(name).let { if (it < 0) null else row.getOrNull(it)?.trim()?.ifEmpty { null } }
        val byDay = rows.groupBy { LocalDate.parse(it[date].trim()) }.toSortedMap()
        val zone = TimeZone.currentSystemDefault()
        fun at(day: LocalDate, time: String?) = time?.let { LocalDateTime(day, LocalTime.parse(it)).toInstant(zone).toEpochMilliseconds() }
        val sessions = byDay.mapNotNull { (day, dayRows) ->
            val done = dayRows.filter { cell(it, "exercise")?.lowercase() in names }
            if (done.isEmpty()) return@mapNotNull null
            val first = done.first()
            val start = at(day, cell(first, "start")) ?: LocalDateTime(day, LocalTime(12, 0)).toInstant(zone).toEpochMilliseconds()
            Session(
                epochDay = day.toEpochDays(),
                dayOfWeek = day.dayOfWeek.isoDayNumber,
                startedAt = start,
                finishedAt = at(day, cell(first, "end")) ?: start,
                manual = true,
                energy = cell(first, "energy")?.toIntOrNull(),
                note = done.mapNotNull { cell(it, "note") }.distinct().joinToString("\n"),
            )
        }
        val daily = byDay.mapNotNull { (day, dayRows) ->
            fun any(name: String) = dayRows.firstNotNullOfOrNull { cell(it, name) }
            val sleep = any("sleep_hours")?.toDoubleOrNull()
            val steps = any("steps")?.toIntOrNull()
            val water = any("water_ml")?.toIntOrNull()
            if (sleep == null && steps == null && water == null) return@mapNotNull null
            DailyLog(
                day.toEpochDays(), waterMl = water ?: 0,
                sleepHours = sleep, sleepSource = sleep?.let { "import" },
                steps = steps, stepsSource = steps?.let { "import" },
            )
        }
        return Result(sessions, daily, PROGRAM)
    }

    /** One CSV line into cells; a quoted cell may hold commas and doubled quotes. */
    private fun split(line: String): List<String> {
        val cells = mutableListOf<String>()
        val cell = StringBuilder()
        var quoted = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                quoted && c == '"' && line.getOrNull(i + 1) == '"' -> { cell.append('"'); i++ }
                c == '"' -> quoted = !quoted
                c == ',' && !quoted -> { cells += cell.toString(); cell.clear() }
                else -> cell.append(c)
            }
            i++
        }
        cells += cell.toString()
        return cells
    }
}
