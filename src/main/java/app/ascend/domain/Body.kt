package app.ascend.domain

/** Body inputs (age optional, height, weight). */
data class Body(val age: Int?, val heightCm: Int, val weightKg: Double) {
    /**
     * Height is converted to metres: 180 cm and 81 kg give 81 / 3.24 = 25.0. A zero height gives
     * Infinity or NaN rather than throwing.
     */
    val bmi: Double get() = weightKg / ((heightCm / 100.0) * (heightCm / 100.0))
}
