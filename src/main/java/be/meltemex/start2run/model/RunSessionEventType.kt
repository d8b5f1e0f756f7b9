package be.meltemex.start2run.model

/**
 * An expression for the type of event that happened during a [RunSessionFull].
 *
 * @property databaseValue The string that is used to persist this value in the database.
 */
enum class RunSessionEventType(val databaseValue: String) {
    /**
     * Changing a database string leaves rows already stored with the old string unmatched.
     */
    START("start"),
    PAUSE("pause"),
    RESUME("resume"),
    END("end")
}
