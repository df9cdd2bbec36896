/*
 * Defines four training-age bands, each pairing a short label with a longer detail text.
 */
package app.ascend.data

/** A coarse, self-reported training-age band. */
enum class Experience(val label: String, val detail: String) {
    /**
     * Declared from least to most training, so ordinals rise with experience.
     */
    NEW("New to training", "Little or no regular training"),
    UNDER_1("Under a year", "Training on and off, or for a few months"),
    ONE_TO_3("1 to 3 years", "Consistent training"),
    OVER_3("3+ years", "Long-term, consistent training"),
}
