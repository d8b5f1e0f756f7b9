package be.meltemex.start2run.service.model.speech

/**
 * Enum that describes the priority of an audio instruction.
 */
enum class SpeechEventPriority{
    /**
     * Declaration order sets the ordinal: HIGHEST is 0 and LOW is 3.
     */
    HIGHEST,
    HIGH,
    MEDIUM,
    LOW
}
