/*
 * Orders sessions by epochDay, earliest first, via compareValues on that one field.
 */
package app.ascend.data

class FactsEpochDayComparator :
  Comparator<Session> {
  override fun compare(
    first: Session,
    second: Session,
  ): Int {
    return compareValues(first.epochDay, second.epochDay)
  }
}
