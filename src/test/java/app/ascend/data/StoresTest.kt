/*
 * Checks that the profile and plan stores keep what they save. Each value is saved through one
 * profileStore or planStore call and read back through a later call made from the same context.
 */
package app.ascend.data

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoresTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the profile and plan stores give back what they saved, each in its own file`() {
        val profile = profileStore(context).profile.value.copy(onboarded = true, name = "Ana", weightKg = 64.5)
        profileStore(context).save(profile)
        val plan = PlanSettings(configured = true, equipment = setOf(Equip.PULLUP_BAR), daysPerWeek = 4)
        planStore(context).save(plan)

        // Whole-object equality also covers the fields the copy left at their defaults.
        assertEquals(profile, profileStore(context).profile.value)
        assertEquals(plan, planStore(context).settings.value)
    }
}
