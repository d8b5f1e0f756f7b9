/*
 * Lists the information kinds an info sentence part can speak, such as distances, times and heart
 * rates; findByName matches a name ignoring case and returns null otherwise.
 */
package be.meltemex.start2run.service.model.speech

enum class SentenceInfoType {
    DISTANCE_DONE, DISTANCE_TOGO, AVERAGE_SPEED, TIME_DONE, TIME_TOGO, FIRST_NAME,
    KCAL_BURNED, CURRENT_HEARTBEAT, CURRENT_SEGMENT_TIME_TOGO, CURRENT_SEGMENT_TYPE,
    CURRENT_SEGMENT_MIN_HEART, CURRENT_SEGMENT_MAX_HEART, NEXT_SEGMENT_TIME, NEXT_SEGMENT_TYPE,
    NEXT_SEGMENT_TYPE_SHORT, NEXT_SEGMENT_MIN_HEART, NEXT_SEGMENT_MAX_HEART, RANDOM_TIP,
    INTRODUCTION;

    companion object {
        fun findByName(name: String) = SentenceInfoType.values().find { it.name.equals(name, ignoreCase = true) }
    }
}
