/*
 * Sex choices, each carrying its display label, including one for declining to answer.
 */
package app.ascend.data

enum class Sex(val label: String) {
    MALE("Male"),
    FEMALE("Female"),
    UNSAID("Prefer not to say"),
}
