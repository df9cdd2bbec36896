package app.ascend.data

/** Thrown for one bad change; [AdjustmentRules.check] words it with the
 *  item's id for the refusal list. */
class AdjustmentsException(message: String) : Exception(message)
