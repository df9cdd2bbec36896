/*
 * Checks RestTimer, an object whose end time and total are held in observable values, as a rest is
 * started, moved and cancelled. The state is shared by all tests, so each test ends with cancel.
 * The last test swaps in a recording host to see which calls start and cancel make.
 */
package app.ascend.timer

import kotlin.time.Clock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RestTimerTest {
    private fun now() = Clock.System.now().toEpochMilliseconds()

    @After
    fun tearDown() = RestTimer.cancel()

    @Test
    fun `start sets the end time sec seconds from now`() {
        val before = now()
        RestTimer.start(90)
        val end = RestTimer.endAt.value!!
        // start reads the clock between the two readings, so the end must lie 90 000 ms past some
        // moment in that window.
        assertTrue(end in before + 90_000..now() + 90_000)
        assertEquals(90_000L, RestTimer.totalMs.value)
    }

    @Test
    fun `adjust moves the end time by the given seconds`() {
        RestTimer.start(60)
        val end = RestTimer.endAt.value!!
        RestTimer.adjust(+15)
        assertEquals(end + 15_000, RestTimer.endAt.value)
        RestTimer.adjust(-30)
        // +15 s then −30 s leaves the end 15 s earlier than where start put it.
        assertEquals(end - 15_000, RestTimer.endAt.value)
    }

    @Test
    fun `adjust never moves the end time below now`() {
        RestTimer.start(10)
        val before = now()
        RestTimer.adjust(-60)
        val end = RestTimer.endAt.value!!
        // Moving a 10 s rest back by 60 s clamps the end to the moment of the call.
        assertTrue(end in before..now())
    }

    @Test
    fun `cancel clears the rest and hides it`() {
        val calls = mutableListOf<String>()
        // This host records the calls it receives. start must show the timer and cancel must hide
        // it.
        RestTimer.setHost(object : RestTimerHost {
            override fun show(endAtMillis: Long) { calls += "show" }
            override fun showIntervals(until: Long, cueAtMs: LongArray, title: String, restCueMs: LongArray) {}
            override fun hide() { calls += "hide" }
        })
        RestTimer.start(45)
        RestTimer.cancel()
        assertNull(RestTimer.endAt.value)
        assertEquals(listOf("show", "hide"), calls)
    }
}
