/*
 * Lists every kind of spoken event with the string used for it in the API, and maps such a string
 * back to its event.
 */
package be.meltemex.start2run.service.model.speech

/**
 * The speech events that can be spoken, each with its API value.
 */
enum class SpeechEvent(val apiValue: String) {
    INTRODUCTION("introduction"),
    /**
     * The API value is not the constant name lowercased here, so findByName("STATUS_UPDATE")
     * returns null and only "status_update_outdoor" matches.
     */
    STATUS_UPDATE("status_update_outdoor"),
    STATUS_UPDATE_INDOOR("status_update_indoor"),
    COUNTDOWN("countdown"),
    SESSION_START_TIME("session_start_time"),
    SESSION_START_DISTANCE("session_start_distance"),
    SESSION_START("session_start"),
    SESSION_PAUSE("session_pause"),
    SESSION_RESUME("session_resume"),
    SESSION_END("session_end"),
    SESSION_RESULT_FINISH("session_result_finish"),
    SESSION_RESULT_STATS("session_result_stats"),

    SECTION_WALK("section_walk"),
    SECTION_RUN("section_run"),

    /**
     * Each heart-rate zone has a plain and an _EXACT event; the _SHORT group below repeats both
     * forms for all five zones.
     */
    SECTION_ZONE1("section_zone1"),
    SECTION_ZONE1_EXACT("section_zone1_exact"),
    SECTION_ZONE2("section_zone2"),
    SECTION_ZONE2_EXACT("section_zone2_exact"),
    SECTION_ZONE3("section_zone3"),
    SECTION_ZONE3_EXACT("section_zone3_exact"),
    SECTION_ZONE4("section_zone4"),
    SECTION_ZONE4_EXACT("section_zone4_exact"),
    SECTION_ZONE5("section_zone5"),
    SECTION_ZONE5_EXACT("section_zone5_exact"),


    SECTION_ZONE1_SHORT("section_zone1_short"),
    SECTION_ZONE1_EXACT_SHORT("section_zone1_exact_short"),
    SECTION_ZONE2_SHORT("section_zone2_short"),
    SECTION_ZONE2_EXACT_SHORT("section_zone2_exact_short"),
    SECTION_ZONE3_SHORT("section_zone3_short"),
    SECTION_ZONE3_EXACT_SHORT("section_zone3_exact_short"),
    SECTION_ZONE4_SHORT("section_zone4_short"),
    SECTION_ZONE4_EXACT_SHORT("section_zone4_exact_short"),
    SECTION_ZONE5_SHORT("section_zone5_short"),
    SECTION_ZONE5_EXACT_SHORT("section_zone5_exact_short"),
    
    
    /**
     * Like STATUS_UPDATE, the outdoor variant carries the unsuffixed name but an "_outdoor" API
     * value.
     */
    RANDOM_ENCOURAGEMENT("random_encouragement_outdoor"),
    RANDOM_ENCOURAGEMENT_INDOOR("random_encouragement_indoor"),
    TIP("tip"),
    WARNING_HEARTRATE_LOW("warning_heartrate_low"),
    WARNING_HEARTRATE_HIGH("warning_heartrate_high"),
    WARNING_HEARTRATE_OK("warning_heartrate_ok");


    companion object {
        /**
         * Compares the given text with apiValue, not with the constant name, ignoring case; e.g.
         * "Session_Start" returns SESSION_START. Returns null when nothing matches.
         */
        fun findByName(name: String): SpeechEvent? {
            return values().firstOrNull { it.apiValue.equals(name, true) }
        }
    }
}
