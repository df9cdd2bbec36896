package app.ascend.ui

import app.ascend.data.Kit
import app.ascend.data.KitItem
import app.ascend.data.ProfileStore
import app.ascend.data.Repo

/** Buys [item] and, if the purchase succeeds, hands the worn list with
 *  [item] on it to [wear]. */
suspend fun buyAndWear(
    repo: Repo,
    item: KitItem,
    profiles: ProfileStore,
    wear: (ProfileStore, List<String>) -> Unit,
) {
    val bought = repo.wardrobe.buyItem(item.id)
    // A failed purchase never calls wear, so the worn list stays as it was.
    if (bought) {
        val worn = Kit.wear(Kit.equipped(profiles.profile.value), item.id)
        // Appends the id only when Kit.wear left it out, so no second copy is added.
        wear(profiles, if (item.id in worn) worn else worn + item.id)
    }
}
