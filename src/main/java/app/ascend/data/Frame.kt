/*
 * Body frame options, each with two labels; labelFor returns femaleLabel when female is true,
 * otherwise label.
 */
package app.ascend.data

enum class Frame(val label: String, val femaleLabel: String) {
    SLIM("Slim", "Slim"),
    AVERAGE("Average", "Average"),
    BROAD("Broad", "Curvy");
    fun labelFor(female: Boolean): String = if (female) femaleLabel else label
}
