package app.ascend.data

import app.ascend.engine.Suggestion

/** Suggestion source that always yields no suggestions. */
internal val emptySuggestions: suspend () -> List<Suggestion> = { emptyList() }
