/*
 * Orders set entries by completedAt, ascending; compareValues puts a null before any value.
 */
package app.ascend.data

class FactsCompletedAtComparator :
  Comparator<SetEntry> {
  override fun compare(
    first: SetEntry,
    second: SetEntry,
  ): Int {
    return compareValues(first.completedAt, second.completedAt)
  }
}
