/*
 * Turns one kind of training fact (distance, time, speed, calories, heart rate, segment type,
 * first name, a random tip or the intro) into an ordered list of audio file names that speak it in
 * the configured language. getParts dispatches on sentenceInfoType, and each branch reads values
 * from the ITrainingSession. Numeric values go through a unit helper, which adds a unit file after
 * the number files that getNumberParts builds. getNumberParts splits a value into its whole part
 * and one decimal digit and picks files according to the word's grammatical gender and the
 * configured "and" ranges. getNumberPart then builds each final file name.
 */
package be.meltemex.start2run.service.model.speech

import be.meltemex.start2run.extensions.toKilometerPerHour
import be.meltemex.start2run.model.ITrainingSession
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.utils.HeartZonesUtil
import be.meltemex.start2run.utils.PreferencesHelper
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * numberOfFiles bounds the random tip pick, genders gives the grammatical gender of each unit
 * word, and rangesThatUseAnd lists the whole numbers spoken with "and" between hundreds and units.
 * useSeparateAndFile chooses whether that "and" is its own file or an "_and" suffix on the
 * hundreds file.
 */
internal class InfoSentencePart(
    val sentenceInfoType: SentenceInfoType,
    private val numberOfFiles: Int,
    private val language: String,
    private val genders: List<WordGender>,
    private val rangesThatUseAnd: List<IntRange>,
    private val useSeparateAndFile: Boolean
) : SentencePart() {

    /**
     * Info types without a branch give an empty array, so that part of the sentence stays silent.
     */
    override fun getParts(trainingSession: ITrainingSession): Array<AudioFile> {
        return when (sentenceInfoType) {
            SentenceInfoType.DISTANCE_DONE -> getDistanceDone(trainingSession)
            SentenceInfoType.DISTANCE_TOGO -> getDistanceToGo(trainingSession)
            SentenceInfoType.AVERAGE_SPEED -> getAverageSpeed(trainingSession)
            SentenceInfoType.TIME_DONE -> getTimeDone(trainingSession)
            SentenceInfoType.TIME_TOGO -> getTimeTogo(trainingSession)
            SentenceInfoType.FIRST_NAME -> getFirstName()
            SentenceInfoType.NEXT_SEGMENT_TIME -> getNextSegmentTime(trainingSession)
            SentenceInfoType.NEXT_SEGMENT_TYPE -> getNextSegmentType(trainingSession)
            SentenceInfoType.NEXT_SEGMENT_TYPE_SHORT -> getNextSegmentTypeShort(trainingSession)
            SentenceInfoType.NEXT_SEGMENT_MIN_HEART -> getSegmentMinHeart(trainingSession)
            SentenceInfoType.NEXT_SEGMENT_MAX_HEART -> getSegmentMaxHeart(trainingSession)
            SentenceInfoType.CURRENT_SEGMENT_MAX_HEART -> getCurrentSegmentMaxHeart(trainingSession)
            SentenceInfoType.CURRENT_SEGMENT_MIN_HEART -> getCurrentSegmentMinHeart(trainingSession)
            SentenceInfoType.KCAL_BURNED -> getKcalBurned(trainingSession)
            SentenceInfoType.CURRENT_HEARTBEAT -> getCurrentHeartbeat(trainingSession)
            SentenceInfoType.RANDOM_TIP -> getRandomTip()
            SentenceInfoType.INTRODUCTION -> getIntroduction(trainingSession)
            else -> listOf()
        }.toTypedArray()
    }

    private fun getDistanceDone(trainingSession: ITrainingSession): List<AudioFile> {
        return getDistanceParts(trainingSession.distance.toInt())
    }

    private fun getDistanceToGo(trainingSession: ITrainingSession): List<AudioFile> {
        // Remaining distance is the total of the remaining segments minus what has been covered in
        // the active segment, or 0 without a training. For example, 3000 - 800 = 2200 m is spoken
        // as "2", decimal separator, "2", km.
        val remainingDistanceCurrentSegment = trainingSession.training?.let {
            it.getTotalDistanceOfRemainingSegments(trainingSession.activeSegment) - trainingSession.activeSegmentActualValue
        } ?: 0
        return getDistanceParts(remainingDistanceCurrentSegment)
    }

    private fun getAverageSpeed(trainingSession: ITrainingSession): List<AudioFile> {
        return getSpeedParts(trainingSession.averageSpeed.toKilometerPerHour())
    }

    private fun getTimeDone(trainingSession: ITrainingSession): List<AudioFile> {
        return getTimeParts(trainingSession.calculateEffectiveTime())
    }

    private fun getTimeTogo(trainingSession: ITrainingSession): List<AudioFile> {
        // Same derivation as the distance to go, but using segment times, so the result is seconds
        // for getTimeParts.
        val remainingTimeCurrentSegment = trainingSession.training?.let {
            it.getTotalTimeOfRemainingSegments(trainingSession.activeSegment) - trainingSession.activeSegmentActualValue
        } ?: 0
        return getTimeParts(remainingTimeCurrentSegment)
    }

    private fun getKcalBurned(trainingSession: ITrainingSession): List<AudioFile> {
        val kcal = trainingSession.kcal
        // Rounds to coarse steps so that only common values are spoken. Below 100 the value drops
        // to the bucket floor, and from 100 it rounds half up to hundreds: 237 becomes 2.87,
        // floored to 2, so 200, while 250 becomes 300. Anything from 950 up ends at 1000, which is
        // also the largest number getNumberPart allows.
        val roundedKcal = when {
            kcal < 5 -> 0
            kcal < 10 -> 5
            kcal < 20 -> 10
            kcal < 50 -> 20
            kcal < 100 -> 50
            kcal < 1000 -> 100 * (floor((kcal / 100.0) + 0.5).toInt())
            else -> 1000
        }
        return getKCalParts(roundedKcal)
    }

    private fun getFirstName(): List<AudioFile> {
        // The stored first name itself is used as the audio file name, without the language prefix
        // the other parts use.
        return listOf(
            AudioFile(
                PreferencesHelper.userFirstName ?: ""
            )
        )
    }

    private fun getIntroduction(trainingSession: ITrainingSession): List<AudioFile> {
        return listOf(
            AudioFile(
                trainingSession.training?.audioIntro ?: ""
            )
        )
    }

    /**
     * The next segment's limit is meters or seconds depending on its limitType. Other limit types,
     * or no next segment, give an empty list.
     */
    private fun getNextSegmentTime(trainingSession: ITrainingSession): List<AudioFile> {
        val limit = trainingSession.nextSegment?.limit ?: 0
        return when (trainingSession.nextSegment?.limitType) {
            LimitType.DISTANCE -> getDistanceParts(limit)
            LimitType.TIME -> getTimeParts(limit)
            else -> listOf<AudioFile>()
        }
    }

    /**
     * Each intensity level maps to one type file. With no next segment or an unlisted level the
     * part is silent.
     */
    private fun getNextSegmentType(trainingSession: ITrainingSession): List<AudioFile> {
        val result = when (trainingSession.nextSegment?.intensityLevel) {
            IntensityLevel.RECOVERY -> AudioFile("${language}_type_zone1")
            IntensityLevel.WALKING -> AudioFile("${language}_type_walk")
            IntensityLevel.JOGGING -> AudioFile("${language}_type_run")
            IntensityLevel.ENDURANCE -> AudioFile("${language}_type_zone2")
            IntensityLevel.INTENSIVE -> AudioFile("${language}_type_zone3")
            IntensityLevel.INTERVAL -> AudioFile("${language}_type_zone4")
            IntensityLevel.RESISTANCE -> AudioFile("${language}_type_zone5")
            else -> null
        }
        return if (result == null) {
            listOf<AudioFile>()
        } else {
            listOf(result)
        }
    }

    /**
     * Same mapping as getNextSegmentType, but to the "_short" files.
     */
    private fun getNextSegmentTypeShort(trainingSession: ITrainingSession): List<AudioFile> {
        val result = when (trainingSession.nextSegment?.intensityLevel) {
            IntensityLevel.RECOVERY -> AudioFile("${language}_type_zone1_short")
            IntensityLevel.WALKING -> AudioFile("${language}_type_walk_short")
            IntensityLevel.JOGGING -> AudioFile("${language}_type_run_short")
            IntensityLevel.ENDURANCE -> AudioFile("${language}_type_zone2_short")
            IntensityLevel.INTENSIVE -> AudioFile("${language}_type_zone3_short")
            IntensityLevel.INTERVAL -> AudioFile("${language}_type_zone4_short")
            IntensityLevel.RESISTANCE -> AudioFile("${language}_type_zone5_short")
            else -> null
        }
        return if (result == null) {
            listOf<AudioFile>()
        } else {
            listOf(result)
        }
    }

    /**
     * Speaks the lower heart-rate bound for the next segment's intensity as computed by
     * HeartZonesUtil. It is silent when there is no next segment.
     */
    private fun getSegmentMinHeart(trainingSession: ITrainingSession): List<AudioFile> {
        val nextSegment = trainingSession.nextSegment
        return if (nextSegment != null) {
            getHeartBeatParts(HeartZonesUtil.getMinHeartRateForUser(nextSegment.intensityLevel))
        } else {
            listOf<AudioFile>()
        }
    }

    private fun getSegmentMaxHeart(trainingSession: ITrainingSession): List<AudioFile> {
        val nextSegment = trainingSession.nextSegment
        return if (nextSegment != null) {
            getHeartBeatParts(HeartZonesUtil.getMaxHeartRateForUser(nextSegment.intensityLevel))
        } else {
            listOf<AudioFile>()
        }
    }

    /**
     * Same as the next-segment variants, but using the active segment's intensity.
     */
    private fun getCurrentSegmentMinHeart(trainingSession: ITrainingSession): List<AudioFile> {
        val currentSegment = trainingSession.activeSegment
        return if (currentSegment != null) {
            getHeartBeatParts(HeartZonesUtil.getMinHeartRateForUser(currentSegment.intensityLevel))
        } else {
            listOf<AudioFile>()
        }
    }

    private fun getCurrentSegmentMaxHeart(trainingSession: ITrainingSession): List<AudioFile> {
        val currentSegment = trainingSession.activeSegment
        return if (currentSegment != null) {
            getHeartBeatParts(HeartZonesUtil.getMaxHeartRateForUser(currentSegment.intensityLevel))
        } else {
            listOf<AudioFile>()
        }
    }

    private fun getCurrentHeartbeat(trainingSession: ITrainingSession): List<AudioFile> {
        // Rounded to the nearest beat and spoken as a bare number, with no unit file.
        return getHeartBeatParts(trainingSession.currentHeartbeat.roundToInt())
    }

    private fun getRandomTip(): List<AudioFile> {
        if (numberOfFiles > 0) {
            // Tip files are numbered from 1000, so 30 files give picks from 1000 to 1029. The
            // guard above is needed because Random.nextInt throws on a bound of 0 or less.
            val sentenceNumber = Random().nextInt(numberOfFiles) + 1000
            return listOf(AudioFile("${language}_sentence_${sentenceNumber}_part1"))
        }
        return listOf()
    }

    private fun getSpeedParts(speed: Float): List<AudioFile> {
        // Only one decimal digit is spoken and 1.0x has a zero decimal, so everything in [1.0,
        // 1.1) sounds like exactly one and gets the singular unit file.
        return if (speed >= 1.0f && speed < 1.1f) {
            listOf(
                AudioFile(
                    "${language}_unit_kmh_1"
                )
            )
        } else {
            getNumberParts(speed, WordGender.Word.KMH) + AudioFile("${language}_unit_kmh")
        }
    }

    /**
     * Splits the seconds with truncating TimeUnit conversions. For example, 3725 s gives 1 h, 2
     * min and 5 s, spoken as hours_1, num_2, minutes, num_5, seconds.
     */
    private fun getTimeParts(totalSeconds: Int): List<AudioFile> {
        var timeInSeconds = totalSeconds.toLong()

        val hours = TimeUnit.SECONDS.toHours(timeInSeconds)
        timeInSeconds -= TimeUnit.HOURS.toSeconds(hours)

        val minutes = TimeUnit.SECONDS.toMinutes(timeInSeconds)
        timeInSeconds -= TimeUnit.MINUTES.toSeconds(minutes)

        val seconds = timeInSeconds

        // Hours
        val hourParts = if (hours == 1L) {
            // Only 1 hour: return the single-hour unit file
            listOf(
                AudioFile(
                    "${language}_unit_hours_1"
                )
            )
        } else if (hours != 0L) {
            getNumberParts(hours.toInt(), WordGender.Word.MINUTE) + AudioFile("${language}_unit_hours")
        } else {
            listOf<AudioFile>()
        }

        // Minutes
        val minutePart = if (minutes == 1L) {
            // Only 1 minute: return the single-minute unit file
            listOf(
                AudioFile(
                    "${language}_unit_minutes_1"
                )
            )
        } else if (minutes != 0L) {
            getNumberParts(minutes.toInt(), WordGender.Word.MINUTE) + AudioFile("${language}_unit_minutes")
        } else {
            listOf<AudioFile>()
        }

        // Seconds
        val secondsLabel = if (seconds == 1L) {
            // Only 1 second: return the single-second unit file
            listOf(
                AudioFile(
                    "${language}_unit_seconds_1"
                )
            )
        } else if (seconds != 0L) {
            getNumberParts(seconds.toInt(), WordGender.Word.SECOND) + AudioFile("${language}_unit_seconds")
        } else {
            listOf<AudioFile>()
        }

        // Components equal to 0 are left out, so a total of 0 seconds yields an empty list.
        return hourParts + minutePart + secondsLabel
    }

    private fun getKCalParts(kcal: Int): List<AudioFile> {
        return getNumberParts(kcal, WordGender.Word.KCAL) + AudioFile("${language}_unit_kcal")
    }

    /**
     * Meters become kilometers. Any distance in [1.0, 1.1) km gets the singular file, for the same
     * reason as in getSpeedParts. For example, 12345 m gives 12.345, spoken as num_12, decimal
     * separator, num_3, unit_km.
     */
    private fun getDistanceParts(distanceInMeter: Int): List<AudioFile> {
        val distance = distanceInMeter.toFloat() / 1000
        return if (distance >= 1.0f && distance < 1.1f) {
            // 1km: return only the single-kilometer unit file
            listOf(
                AudioFile(
                    "${language}_unit_km_1"
                )
            )
        } else {
            getNumberParts(distance, WordGender.Word.KILOMETER) + AudioFile("${language}_unit_km")
        }
    }

    private fun getHeartBeatParts(heartRate: Int): List<AudioFile> {
        return getNumberParts(heartRate, WordGender.Word.HEARTBEAT)
    }

    private fun getNumberParts(number: Int, word: WordGender.Word?): List<AudioFile> {
        return getNumberParts(number.toFloat(), word)
    }

    /**
     * Works for both ints and floats because the Int overload converts to Float. Lists of any size
     * may be returned, and a value with no whole part still yields num_0 before any decimal.
     */
    private fun getNumberParts(number: Float, word: WordGender.Word?): List<AudioFile> {
        // Check if should use female version of string
        val isFemale = word?.let { isFemale(it) } ?: false

        // Separate float into decimal and whole number
        val wholeNumber = number.toInt()
        // Truncates to one decimal digit, so 7.86 has a decimal value of 8, from 0.86 * 10 = 8.6.
        val decimalValue = ((number - wholeNumber) * 10).toInt()

        // Split number for easier use
        val hundredSet = (wholeNumber / 100) * 100
        // For 345, hundredSet is 300 and unitSet is 45.
        val unitSet = (wholeNumber % 100)

        // Get all parts that make up the number; numbers up to 220 have a file of their own.
        var numberParts: List<AudioFile>

        // Determine if number should have `and`
        val useAndElement = rangesThatUseAnd.any { numberRange -> numberRange.contains(wholeNumber) }
        // The "and" only matters in the hundreds-plus-units branch below; numbers up to 220 never
        // use it.
        val useSeparateAndElement = useAndElement && useSeparateAndFile
        val useAndInNumberVariation = useAndElement && !useSeparateAndFile

        numberParts = if (wholeNumber <= 220) {
            listOf(getNumberPart(wholeNumber, isFemale))
        } else {
            when {
                // For 345 in an "and" range, a separate file gives num_300, and, num_45. Otherwise
                // it gives num_300_and, num_45.
                hundredSet != 0 && unitSet != 0 -> {
                    listOfNotNull(
                        getNumberPart(hundredSet, isFemale, useAndInNumberVariation),
                        if (useSeparateAndElement) {
                            AudioFile("${language}_and")
                        } else null,
                        getNumberPart(unitSet, isFemale)
                    )
                }
                // Exact hundreds such as 400 are a single file.
                hundredSet != 0 -> {
                    listOf(getNumberPart(hundredSet, isFemale))
                }
                else -> {
                    listOf(getNumberPart(unitSet, isFemale))
                }
            }
        }

        // The decimal digit, when it is not 0, follows a separator file.
        numberParts += if (decimalValue != 0) listOf(
            AudioFile("${language}_var_decimalseparator"),
            getNumberPart(decimalValue, isFemale)
        ) else listOf()


        return numberParts
    }

    /**
     * Clamps to 0..1000 so that only existing number files are named. For example, a hundreds part
     * of 1500 becomes num_1000, and negatives become num_0.
     */
    private fun getNumberPart(number: Int, useFemaleVariant: Boolean, withAnd: Boolean = false): AudioFile {
        // Ensure that number won't break anything
        val checkedNumber = number.coerceIn(0, 1000)
        val andPostfix = if (withAnd) "_and" else ""

        // Female variant falls back to the male file
        val numberMaleGenderPath = "${language}_num_$checkedNumber$andPostfix"
        val numberFemaleGenderPath = "${language}_num_$checkedNumber${andPostfix}_fem"
        // The female name is "<lang>_num_300_and_fem", with the male name as its backup file.
        return if (useFemaleVariant) AudioFile(
            numberFemaleGenderPath,
            backupFileName = numberMaleGenderPath
        ) else AudioFile(
            numberMaleGenderPath
        )
    }

    private fun isFemale(word: WordGender.Word): Boolean {
        // Words missing from genders count as not female, so the male files are used.
        return genders.firstOrNull { it.word == word }?.gender == WordGender.Gender.FEMALE
    }
}
