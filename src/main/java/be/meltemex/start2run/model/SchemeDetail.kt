package be.meltemex.start2run.model

/**
 * Wrapper class holding a partial scheme together with its trainings
 */
data class SchemeDetail(
        val scheme: SchemePartial,
        val trainings: List<TrainingPartialCurrentUser>)
