/*
 * Pairs a unit word used in sentences with a grammatical gender, and maps API strings back to both
 * enums.
 */
package be.meltemex.start2run.service.model.speech

/**
 * A word inside a sentence together with its grammatical gender.
 */
class WordGender(val word: Word, val gender: Gender) {
    enum class Word(val apiValue: String) {
        HOUR("hour"),
        CAL("calorie"),
        KCAL("kilocalorie"),
        KILOMETER("kilometer"),
        METER("meters"),
        KMH("kmh"),
        MINUTE("minutes"),
        SECOND("seconds"),
        MILE("miles"),
        MPH("mph"),
        HEARTBEAT("heartbeat");

        companion object {
            /**
             * Case-sensitive exact match on apiValue; e.g. "meters" gives METER but "meter" or
             * "Meters" gives null.
             */
            fun findByApiValue(apiValue: String): Word? {
                return values().firstOrNull { it.apiValue == apiValue }
            }
        }
    }

    enum class Gender(val apiValue: String) {
        MALE("male"),
        FEMALE("female");

        companion object {
            /**
             * Case-sensitive: only "male" or "female" match, anything else gives null.
             */
            fun findByApiValue(apiValue: String): Gender? {
                return values().firstOrNull { it.apiValue == apiValue }
            }
        }
    }
}
