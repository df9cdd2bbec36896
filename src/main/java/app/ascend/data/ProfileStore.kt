package app.ascend.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json

/**
 * Profile persistence behind the TextStore seam, exposed as a StateFlow.
 */
class ProfileStore(private val store: TextStore) {
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
    /**
     * load() runs during construction, so building a store may write a newly minted id.
     */
    private val _profile = MutableStateFlow(load())
    val profile: StateFlow<Profile> = _profile.asStateFlow()

    private fun load(): Profile {
        // Missing or undecodable text falls back to a default Profile instead of throwing.
        val stored = store.read()?.let { raw ->
            runCatching { json.decodeFromString(Profile.serializer(), raw) }.getOrNull()
        } ?: Profile()
        if (stored.profileId.isBlank()) {
            // Mint the id once, on first read, and persist it right away.
            val minted = stored.copy(profileId = Profile.newId())
            store.write(json.encodeToString(Profile.serializer(), minted))
            return minted
        }
        return stored
    }

    fun save(p: Profile) {
        // Never persist a blank id: keep the one already minted.
        val safe = if (p.profileId.isBlank()) p.copy(profileId = _profile.value.profileId) else p
        // Written before publishing, so collectors never see a profile that was not handed to the
        // store.
        store.write(json.encodeToString(Profile.serializer(), safe))
        _profile.value = safe
    }

    /** Applies [f] to the current profile and saves the result. */
    fun update(f: (Profile) -> Profile) = save(f(_profile.value))
}
