/*
 * Builds the profile and plan stores over SharedPreferences, each in its own private file, keeping
 * all text under one "json" entry that reads null until first written.
 */
package app.ascend.data

import android.content.Context
import android.content.SharedPreferences

/** SharedPreferences-backed TextStore keeping its text under the "json" key. */
private fun prefsStore(context: Context, file: String): TextStore {
    val prefs = context.applicationContext.getSharedPreferences(file, Context.MODE_PRIVATE)
    return object : TextStore {
        override fun read(): String? = prefs.getString("json", null)
        override fun write(value: String) {
            // apply() updates memory at once and writes to disk in the background.
            prefs.edit().putString("json", value).apply()
        }
    }
}

fun profileStore(context: Context): ProfileStore = ProfileStore(prefsStore(context, "profile"))

fun planStore(context: Context): PlanStore = PlanStore(prefsStore(context, "plan"))
