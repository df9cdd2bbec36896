/*
 * Turns intake safety answers into SafetyFlags in one stateless call, so the same answers always
 * give the same flags.
 */
package app.ascend.engine

/**
 * `SafetyGate(answers)` — turns the safety answers of the intake into [SafetyFlags].
 */
object SafetyGate {
    fun evaluate(answers: SafetyAnswers, config: EngineConfig = EngineConfig()): SafetyFlags {
        // One true answer is enough: with only chestPain true, the doctor advice, beginner start
        // and config.safetyCapDays cap all apply, otherwise the cap stays 0.
        val doctorRequired = answers.heartOrBloodPressure || answers.chestPain ||
            answers.dizzinessOrFainting || answers.supervisedOnly
        // problemAreas counts only when boneOrJointProblem is true; those same areas then fill
        // both exclusions and preferRegressions.
        return SafetyFlags(
            adviseDoctor = doctorRequired,
            failureCapDays = if (doctorRequired) config.safetyCapDays else 0,
            startAsBeginner = doctorRequired,
            exclusions = if (answers.boneOrJointProblem) answers.problemAreas else emptySet(),
            preferRegressions = if (answers.boneOrJointProblem) answers.problemAreas else emptySet(),
            noHighImpact = answers.pregnantOrRecentBirth || answers.avoidHighImpact,
            adviseHealthProfessional = answers.pregnantOrRecentBirth,
            bodySafeguards = answers.eatingDisorderHistory,
        )
    }
}
