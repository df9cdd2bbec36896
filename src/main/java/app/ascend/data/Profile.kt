package app.ascend.data

import kotlin.random.Random
import kotlinx.serialization.Serializable

/**
 * The user's profile: body stats, character look, owned kit, progress caches and settings.
 */
@Serializable
data class Profile(
    val onboarded: Boolean = false,
    // The key under which this user's world lives. Random and independent of `name`, so two
    // same-named users stay distinct and a rename keeps the same world.
    val profileId: String = "",
    val name: String = "",
    val heightCm: Int = 178,
    val weightKg: Double = 78.0,
    /** Where the body started. */
    val startWeightKg: Double = 78.0,
    /** Years. Null until the user sets it. */
    val age: Int? = null,
    val frame: Frame = Frame.AVERAGE,
    // Look. Defaults are a readable starter look.
    val skin: Int = 2,            // skin body variant
    val hairStyle: Int = 0,       // hair style
    val hairColor: Int = 1,       // hair palette
    val shirt: Int = 0,           // shirt color
    val shorts: Int = 0,          // shorts/trousers color
    // The player sex and the beard choice pick the character frame.
    val female: Boolean = false,
    val beard: Int = 1,           // 0 = clean shaven, 1 = beard
    /** Which weapon kit the user picked. */
    val kitPack: String = "starter",
    /** The ids of the items the user owns. */
    val kit: List<String> = emptyList(),
    val startRungs: Map<String, Int> = emptyMap(),
    // Progression cache.
    val lastSeenLevel: Int = 0,
    // Settings.
    val alarmSound: Boolean = true,
    val restWarning: Boolean = true,
    // True once the user has seen the "skipped workouts let a beast grow" explanation.
    val neglectExplained: Boolean = false,
    // Settings opt-in.
    val reviewConsent: Boolean = false,
) {
    /**
     * Ids are 10 characters from a 31-character alphabet, so there are 31^10 ≈ 8.2 × 10^14
     * possible ids. Nothing here checks for duplicates; distinctness relies on that range being
     * large. Passing a seeded Random to newId gives a repeatable id, since each character comes
     * from one nextInt call in order.
     */
    companion object {
        /** Characters allowed in [Profile.profileId]: lowercase alnum without the ambiguous
         *  `0`/`1`/`i`/`l`/`o`. */
        private const val ID_CHARS = "abcdefghjkmnpqrstuvwxyz23456789"

        /** A fresh random id of 10 chars drawn from [ID_CHARS]. */
        fun newId(random: Random = Random.Default): String =
            (1..10).map { ID_CHARS[random.nextInt(ID_CHARS.length)] }.joinToString("")
    }
}
