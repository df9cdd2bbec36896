package app.ascend.data

import app.ascend.engine.ReviewKind

import kotlinx.serialization.Serializable

/** A review decision: its kind, whether it was accepted, and the day it was made. */
@Serializable
data class ReviewDecision(val kind: ReviewKind, val accepted: Boolean, val day: Long)
