package be.meltemex.start2run.utils.run_session

import android.content.Context
import android.util.Log

import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.service.InstructionPlayer
import be.meltemex.start2run.service.model.speech.Instruction
import be.meltemex.start2run.service.model.speech.InstructionType
import be.meltemex.start2run.utils.HeartZonesUtil
import be.meltemex.start2run.utils.PreferencesHelper

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Random
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Drives spoken coaching for one training session: one-off announcements with completion
 * callbacks, plus a one-second timer that schedules segment instructions, status updates, heart
 * rate feedback, tips and encouragements.
 */
class TrainingInstructionPlayer(
    context: Context,
    private val trainingSession: TrainingSession
) : InstructionPlayer.InstructionPlayerListener {

    private val instructionPlayer = InstructionPlayer(context, trainingSession)

    private var timerDisposable: Disposable? = null

    private var nextSegmentInstruction: Instruction? = null
    private var didPlayNextSegmentInstruction = false

    private var lastHeartRateFeedbackForCurrentSegmentSeconds = 0

    private var nextSegmentInstructionToPlayWhenNextSegmentStarts: Instruction? = null

    private var introductionCompletedCallback: (() -> Unit)? = null
    private var sessionStartCompletedCallback: (() -> Unit)? = null
    private var firstSegmentIntroCompletedCallback: (() -> Unit)? = null
    private var sessionResultFinishCompletedCallback: (() -> Unit)? = null
    private var sessionResultStatsCompletedCallback: (() -> Unit)? = null

    private var firstSegmentIntroDisposable: Disposable? = null

    private var segmentForNextTip: Segment? = null
    private var secondsInSegmentForNextTip = 0

    private var segmentForNextEncouragement: Segment? = null
    private var secondsInSegmentForNextEncouragement = 0

    private var randomEncouragementPlayed = 0
    private var randomTipPlayed = 0

    init {
        // Registered here and removed only in destroy(), so completions reach
        // onInstructionCompleted for the whole lifetime of this object.
        instructionPlayer.addListener(this)
    }

    fun startTrainingSession() {
        // Both counters are still 0 here, so the first encouragement and the first tip are planned
        // no earlier than 180 seconds into the training.
        updateSecondsBeforeNextEncouragement()
        updateSecondsBeforeNextTip()
    }

    fun playIntroduction(completedCallback: (() -> Unit)? = null) {
        introductionCompletedCallback = completedCallback
        instructionPlayer.playInstruction(InstructionType.INTRODUCTION)
    }

    fun playSessionStart(completedCallback: (() -> Unit)? = null) {
        sessionStartCompletedCallback = completedCallback
        if (!trainingSession.isFreeTraining()) {
            instructionPlayer.playInstruction(InstructionType.SESSION_START)
        } else {
            // Free training has no start announcement, so the callback runs immediately and the
            // caller's sequence can continue.
            sessionStartCompletedCallback?.invoke()
            sessionStartCompletedCallback = null
        }
    }

    fun playCountdown() {
        if (trainingSession.isFreeTraining()) {
            instructionPlayer.playInstruction(InstructionType.COUNTDOWN)
        }
    }

    fun playFirstSegmentIntroduction(completedCallback: (() -> Unit)? = null) {
        firstSegmentIntroCompletedCallback = completedCallback
        if (!trainingSession.isFreeTraining()) {
            instructionPlayer.playInstruction(InstructionType.NEXT_SEGMENT_INSTRUCTION,
                {
                    // The duration is treated as milliseconds. A 10000 ms instruction completes
                    // the intro after 5500 ms, and one shorter than 4500 ms completes it at once.
                    val instructionDuration = it.toLong()
                    // Complete the intro 4.5 seconds before the instruction ends.
                    firstSegmentIntroDisposable = Completable
                        .timer(max(0L, instructionDuration - 4500L), TimeUnit.MILLISECONDS)
                        .onErrorComplete()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // This callback can also be reached through onInstructionCompleted.
                            // Clearing it after the first call makes it run only once, whichever
                            // path comes first.
                            firstSegmentIntroCompletedCallback?.invoke()
                            firstSegmentIntroCompletedCallback = null
                        }, { })
                })
        } else {
            firstSegmentIntroCompletedCallback?.invoke()
            firstSegmentIntroCompletedCallback = null
        }
    }

    fun start() {
        startTimer()
    }

    fun onNewSegmentStarted() {
        // Per-segment state is reset before anything else. This re-arms the time-based instruction
        // and restarts the heart rate schedule.
        didPlayNextSegmentInstruction = false
        lastHeartRateFeedbackForCurrentSegmentSeconds = 0

        nextSegmentInstructionToPlayWhenNextSegmentStarts?.also {
            // This short instruction was prepared during the previous distance segment. It must be
            // played before the new segment's instruction is prepared below.
            instructionPlayer.playInstruction(it)
            nextSegmentInstructionToPlayWhenNextSegmentStarts = null
        }

        // Prepare the next segment instruction.
        val activeSegment = trainingSession.activeSegment ?: return
        when (activeSegment.limitType) {
            LimitType.TIME -> {
                val timeLimit = TimeUnit.SECONDS.toMillis(activeSegment.limit.toLong()).toInt()
                val preparedInstruction = instructionPlayer.prepareInstruction(InstructionType.NEXT_SEGMENT_INSTRUCTION)
                val preparedInstructionDuration = preparedInstruction.getDuration() ?: 0
                // Both sides are milliseconds. For a 30 s segment (30000 ms), a 32000 ms full
                // instruction is too long, so the short variant is used instead.
                val shouldPlaySegmentInstructionShort = preparedInstructionDuration >= timeLimit
                nextSegmentInstruction = if (shouldPlaySegmentInstructionShort) {
                    instructionPlayer.prepareInstruction(InstructionType.NEXT_SEGMENT_INSTRUCTION_SHORT)
                } else {
                    preparedInstruction
                }
            }
            LimitType.DISTANCE -> {
                // For distance based segments, the short segment instruction is played when the next segment starts.
                nextSegmentInstructionToPlayWhenNextSegmentStarts = instructionPlayer.prepareInstruction(InstructionType.NEXT_SEGMENT_INSTRUCTION_SHORT)
            }
            else -> {
                // Don't play anything for open segments.
            }
        }
    }

    fun pause(forDistanceInput: Boolean = false) {
        stopTimer()
        // Pausing for distance input only stops the timer and does not announce the pause.
        if (!forDistanceInput) {
            instructionPlayer.playInstruction(InstructionType.SESSION_PAUSE)
        }
    }

    fun resume(forDistanceInput: Boolean = false) {
        startTimer()
        if (!forDistanceInput) {
            instructionPlayer.playInstruction(InstructionType.SESSION_RESUME)
        }
    }

    fun stop() {
        stopTimer()
        firstSegmentIntroDisposable?.dispose()
    }

    fun playSessionResultFinish(completedCallback: (() -> Unit)? = null) {
        sessionResultFinishCompletedCallback = completedCallback
        instructionPlayer.playInstruction(InstructionType.SESSION_RESULT_FINISH)
    }

    fun playSessionResultStats(completedCallback: (() -> Unit)? = null) {
        sessionResultStatsCompletedCallback = completedCallback
        instructionPlayer.playInstruction(InstructionType.SESSION_RESULT_STATS)
    }

    fun destroy() {
        // The listener is removed before stopping playback, so completions raised while stopping
        // are not delivered here.
        instructionPlayer.removeListener(this)
        instructionPlayer.stopPlaying()
        PreferencesHelper.stopListeningForChangesInTrainingInstructionsEnabled(instructionPlayer)
    }

    /**
     * Each pending callback is cleared after it runs. A second play call before completion
     * replaces the first callback, so only the last one runs.
     */
    override fun onInstructionCompleted(instructionType: InstructionType) {
        when (instructionType) {
            InstructionType.INTRODUCTION -> {
                introductionCompletedCallback?.invoke()
                introductionCompletedCallback = null
            }
            InstructionType.SESSION_START -> {
                sessionStartCompletedCallback?.invoke()
                sessionStartCompletedCallback = null
            }
            InstructionType.NEXT_SEGMENT_INSTRUCTION, InstructionType.NEXT_SEGMENT_INSTRUCTION_SHORT -> {
                firstSegmentIntroCompletedCallback?.invoke()
                firstSegmentIntroCompletedCallback = null
            }
            InstructionType.SESSION_RESULT_FINISH -> {
                sessionResultFinishCompletedCallback?.invoke()
                sessionResultFinishCompletedCallback = null
            }
            InstructionType.SESSION_RESULT_STATS -> {
                sessionResultStatsCompletedCallback?.invoke()
                sessionResultStatsCompletedCallback = null
            }
            else -> {
                // Don't do anything.
            }
        }
    }

    private fun startTimer() {
        // Ticks are delivered on the main thread, so every check below runs there along with the
        // completion callbacks.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The checks run in this order on every tick. Several of them may queue an
                // instruction in the same second.
                checkIfShouldPlaySegmentInstruction()
                checkIfShouldPlayStatusUpdate()
                checkIfShouldPlayEncouragement()
                checkIfShouldPlayTip()
                checkIfShouldPlayHeartRateFeedback()
            }
    }

    private fun stopTimer() {
        timerDisposable?.dispose()
    }

    private fun checkIfShouldPlaySegmentInstruction() {
        if (didPlayNextSegmentInstruction) {
            return
        }

        val activeSegment = trainingSession.activeSegment ?: return
        if (activeSegment.limitType != LimitType.TIME) {
            // Only time based segments!
            return
        }

        val nextSegmentInstruction = nextSegmentInstruction ?: return
        val specificTimeBeforeEndOfActiveSegment = trainingSession.getSpecificTimeBeforeEndOfActiveSegment() ?: return
        // The instruction starts once the remaining time fits within its own length, so it ends
        // around the segment boundary. A null duration counts as 0, which delays playback until no
        // time is left.
        val shouldPlaySegmentInstruction = specificTimeBeforeEndOfActiveSegment <= (nextSegmentInstruction.getDuration()?.toLong() ?: 0L)

        if (shouldPlaySegmentInstruction) {
            instructionPlayer.playInstruction(nextSegmentInstruction)
            this.nextSegmentInstruction = null
            // This stays set until onNewSegmentStarted, so each time segment gets at most one
            // instruction.
            didPlayNextSegmentInstruction = true
        }
    }

    private fun checkIfShouldPlayStatusUpdate() {
        val totalEffectiveTime = trainingSession.calculateEffectiveTime()
        // The preference is in minutes. A value of 5 gives 300 s, so updates fire when effective
        // time is 300, 600 and so on.
        val intervalInSeconds = PreferencesHelper.getSpeechInterval() * 60
        val statusUpdatesAreEnabled = PreferencesHelper.getStatusUpdates()
        if (totalEffectiveTime <= 0 || totalEffectiveTime % intervalInSeconds != 0 || !statusUpdatesAreEnabled) {
            return
        }

        val activeSegment = trainingSession.activeSegment
        var shouldShowSegmentFinishTime = false
        if (activeSegment != null) {
            when (activeSegment.limitType) {
                // No update is given in the last 45 s of a time segment, or the last 150 distance
                // units of a distance segment (45 / 0.3).
                LimitType.TIME -> shouldShowSegmentFinishTime = trainingSession.getTimeOrDistanceBeforeEndOfActiveSegment() < SECONDS_AT_END_OF_SEGMENT_NO_STATUS_UPDATES
                LimitType.DISTANCE -> shouldShowSegmentFinishTime = trainingSession.getTimeOrDistanceBeforeEndOfActiveSegment() < convertTimeToDistance(SECONDS_AT_END_OF_SEGMENT_NO_STATUS_UPDATES)
                LimitType.NONE -> {
                    // Don't do anything.
                }
            }
        }

        if (!shouldShowSegmentFinishTime) {
            instructionPlayer.playInstruction(InstructionType.STATUS_UPDATE)
        }
    }

    private fun checkIfShouldPlayHeartRateFeedback() {
        if (trainingSession.isFreeTraining()) {
            // No heart rate feedback during free training!
            return
        }

        if (PreferencesHelper.getTrainingInstructionsType() != IUser.TRAINING_INSTRUCTIONS_TYPE_HEARTBEAT) {
            // Only when the user wants heart beat feedback!
            return
        }

        if (!HeartZonesUtil.hasUserSetHeartRate()) {
            // The user didn't set their heart rate, so we can't do heart beat feedback!
            return
        }

        val activeSegment = trainingSession.activeSegment
        val segmentSupportsHeartRateFeedback = activeSegment != null && activeSegment.intensityLevel?.isHeartRateFeedbackSupported == true
        if (!segmentSupportsHeartRateFeedback) {
            // No heart rate feedback for this type of segment.
            return
        }

        // We can't give feedback at the end of the segment.
        val isAtEndOfSegment = when (trainingSession.activeSegment?.limitType) {
            // No feedback is given in the last 90 s, or the last 300 distance units (90 / 0.3).
            LimitType.TIME -> trainingSession.getTimeOrDistanceBeforeEndOfActiveSegment() < SECONDS_AT_END_OF_SEGMENT_NO_HEART_RATE_FEEDBACK
            LimitType.DISTANCE -> trainingSession.getTimeOrDistanceBeforeEndOfActiveSegment() < convertTimeToDistance(SECONDS_AT_END_OF_SEGMENT_NO_HEART_RATE_FEEDBACK)
            else -> false
        }
        if (isAtEndOfSegment) {
            return
        }

        // A value of 0 means no feedback has been given yet in this segment. onNewSegmentStarted
        // resets it.
        if (lastHeartRateFeedbackForCurrentSegmentSeconds == 0) {
            // We can't give the first feedback at the start of the segment.
            val isAtStartOfSegment = when (trainingSession.activeSegment?.limitType) {
                LimitType.TIME -> trainingSession.activeSegmentActualValue < SECONDS_AT_START_OF_SEGMENT_NO_HEART_RATE_FEEDBACK
                LimitType.DISTANCE -> trainingSession.activeSegmentActualValue < convertTimeToDistance(SECONDS_AT_START_OF_SEGMENT_NO_HEART_RATE_FEEDBACK)
                else -> true
            }
            if (isAtStartOfSegment) {
                return
            }

            // This is the first time we give feedback!
            lastHeartRateFeedbackForCurrentSegmentSeconds = trainingSession.activeSegmentEffectiveTime
            instructionPlayer.playInstruction(InstructionType.HEART_RATE_FEEDBACK)
        } else if (trainingSession.activeSegmentEffectiveTime - lastHeartRateFeedbackForCurrentSegmentSeconds >= HEART_RATE_FEEDBACK_INTERVAL_SECONDS) {
            // It's time for new feedback!
            lastHeartRateFeedbackForCurrentSegmentSeconds = trainingSession.activeSegmentEffectiveTime
            instructionPlayer.playInstruction(InstructionType.HEART_RATE_FEEDBACK)
        }
    }

    private fun checkIfShouldPlayEncouragement() {
        if (!PreferencesHelper.getRandomEncouragements() ||
                trainingSession.activeSegment == null) {
            return
        }

        // Only fires in the exact segment the plan chose. The offset is in effective seconds
        // within that segment.
        if (trainingSession.activeSegment == segmentForNextEncouragement &&
                trainingSession.activeSegmentEffectiveTime >= secondsInSegmentForNextEncouragement) {
            instructionPlayer.playInstruction(InstructionType.ENCOURAGEMENT)
            segmentForNextEncouragement = null
            secondsInSegmentForNextEncouragement = 0
            randomEncouragementPlayed++
            updateSecondsBeforeNextEncouragement()
        }
    }

    private fun updateSecondsBeforeNextEncouragement() {
        calculateNextEncouragement()?.also { (segment, timeToPlay) ->
            segmentForNextEncouragement = segment
            secondsInSegmentForNextEncouragement = timeToPlay
            log("Next encouragement is in segment ${trainingSession.training?.segments?.indexOf(segmentForNextEncouragement)} after $secondsInSegmentForNextEncouragement seconds")
        } ?: run {
            // With no plan the target segment is null, so the check never matches until a new plan
            // is made.
            segmentForNextEncouragement = null
            secondsInSegmentForNextEncouragement = 0
            log("No encouragement was planned.")
        }
    }

    /**
     * @return Pair<Segment, Int> with the segment in which the next encouragement will play and
     * the time in that segment.
     */
    private fun calculateNextEncouragement(): Pair<Segment, Int>? {
        // Encouragements skip walking segments. Tips are planned over all time segments.
        return calculateNextTipOrEncouragement(true, randomEncouragementPlayed)
    }

    private fun checkIfShouldPlayTip() {
        // Tips are gated by the same preference as encouragements.
        if (!PreferencesHelper.getRandomEncouragements() ||
                trainingSession.activeSegment == null) {
            return
        }

        if (trainingSession.activeSegment == segmentForNextTip &&
                trainingSession.activeSegmentEffectiveTime >= secondsInSegmentForNextTip) {
            instructionPlayer.playInstruction(InstructionType.TIP)
            segmentForNextTip = null
            secondsInSegmentForNextTip = 0
            randomTipPlayed++
            updateSecondsBeforeNextTip()
        }
    }

    private fun updateSecondsBeforeNextTip() {
        calculateNextTip()?.also { (segment, timeToPlay) ->
            segmentForNextTip = segment
            secondsInSegmentForNextTip = timeToPlay
            log("Next tip is in segment ${trainingSession.training?.segments?.indexOf(segmentForNextTip)} after $secondsInSegmentForNextTip seconds")
        } ?: run {
            segmentForNextTip = null
            secondsInSegmentForNextTip = 0
            log("No tip was planned.")
        }
    }

    /**
     * @return Pair<Segment, Int> with the segment in which the next tip will play and
     * the time in that segment.
     */
    private fun calculateNextTip(): Pair<Segment, Int>? {
        return calculateNextTipOrEncouragement(false, randomTipPlayed)
    }

    /**
     * Plans one item on a timeline built only from time-limited segments. Returns the chosen
     * segment and the offset in seconds from its start, or null when nothing fits.
     */
    private fun calculateNextTipOrEncouragement(skipWalkingSegments: Boolean, itemsPlayedAlready: Int): Pair<Segment, Int>? {
        trainingSession.training?.let { training ->
            // Select all time based segments.
            val timeSegments = training.segments.filter { it.limitType == LimitType.TIME }

            // Calculate the total time of the training session.
            val totalTrainingTimeInSeconds = timeSegments.map { it.limit }.sum()

            // Calculate the time in the training session we're currently at.
            val timeInTrainingAtStartOfCurrentSegment = training.getTotalTimeOfPastSegments(trainingSession.activeSegment)
            // For distance or open segments, only the time of the segments before it counts.
            val currentTimeInTrainingSessionInSeconds = timeInTrainingAtStartOfCurrentSegment + (if (trainingSession.activeSegment?.limitType == LimitType.TIME) trainingSession.activeSegmentEffectiveTime else 0)

            // If no tip/encouragement was played yet, we can't provide one in the first x seconds.
            // If we already played one, we should wait at least y seconds before playing the next one.
            val finalCurrentTime = if (itemsPlayedAlready == 0) {
                // Before the first item, the window always starts at 180 s, whatever the current
                // time is.
                SECONDS_AT_START_OF_TRAINING_NO_TIP_OR_ENCOURAGEMENT
            } else {
                // Example: after an item played at 400 s, the next one can't come before 580 s.
                currentTimeInTrainingSessionInSeconds + TIME_BETWEEN_TIP_OR_ENCOURAGEMENT
            }

            // Don't allow to play more than MAXIMUM_NUMBER_OF_TIP_OR_ENCOURAGEMENT number of tips or encouragements.
            val numberOfTipsOrEncouragementsThatCanStillBePlayed = MAXIMUM_NUMBER_OF_TIP_OR_ENCOURAGEMENT - itemsPlayedAlready
            // Each counter grows by one per play, so reaching the maximum of 3 is caught by
            // equality.
            if (numberOfTipsOrEncouragementsThatCanStillBePlayed == 0) {
                return null
            }

            // Calculate how much time is left if we reserve a bit of time at the start and at the end.
            val totalTimeLeftAvailableForTipsOrEncouragements = totalTrainingTimeInSeconds - finalCurrentTime - SECONDS_AT_END_OF_TRAINING_NO_TIP_OR_ENCOURAGEMENT

            // Calculate the default time in seconds between each tip or encouragement we should play (spread evenly).
            val defaultTimeBetweenTipsOrEncouragements = totalTimeLeftAvailableForTipsOrEncouragements / numberOfTipsOrEncouragementsThatCanStillBePlayed
            if (defaultTimeBetweenTipsOrEncouragements <= 0) {
                // There is not enough time available, so we just skip it.
                return null
            }

            // Calculate the timeframe in which we are allowed to play the next tip or encouragement.
            val endOfDefaultTimeFrame = finalCurrentTime + defaultTimeBetweenTipsOrEncouragements

            // Sum up the parts of the time based segments that fall inside the timeframe,
            // leaving out the start and end of each segment.
            var totalAvailableTimeToDistributeOverSegments = 0
            var totalTimeSoFar = 0
            for (segment in timeSegments) {
                val segmentStart = totalTimeSoFar
                val segmentEnd = totalTimeSoFar + segment.limit
                // A segment from 300 s to 600 s offers 360..540 s. That range is then clipped to
                // the current window.
                val availableStartTime = segmentStart + SECONDS_AT_START_OF_SEGMENT_NO_TIP_OR_ENCOURAGEMENT
                val availableEndTime = segmentEnd - SECONDS_AT_END_OF_SEGMENT_NO_TIP_OR_ENCOURAGEMENT
                val finalAvailableStartTime = maxOf(finalCurrentTime, availableStartTime)
                val finalAvailableEndTime = minOf(endOfDefaultTimeFrame, availableEndTime)

                // The running total is updated before the walking check, so skipped segments still
                // move the timeline forward.
                totalTimeSoFar += segment.limit
                if (skipWalkingSegments && segment.intensityLevel == IntensityLevel.WALKING) {
                    // Don't play anything during walking segments!
                    continue
                }
                if (finalAvailableEndTime - finalAvailableStartTime > 0) {
                    totalAvailableTimeToDistributeOverSegments += finalAvailableEndTime - finalAvailableStartTime
                }
            }

            var totalTimeSoFarInAllSegments = 0
            totalTimeSoFar = 0
            if (totalAvailableTimeToDistributeOverSegments > 0) {
                // Pick a random moment in the available time.
                val timeToPlayIn = Random().nextInt(totalAvailableTimeToDistributeOverSegments)
                for (segment in timeSegments) {
                    // These bounds must be computed the same way as in the summing loop, or the
                    // random offset won't fall on the same slices.
                    val segmentStart = totalTimeSoFar
                    val segmentEnd = totalTimeSoFar + segment.limit
                    val availableStartTime = segmentStart + SECONDS_AT_START_OF_SEGMENT_NO_TIP_OR_ENCOURAGEMENT
                    val availableEndTime = segmentEnd - SECONDS_AT_END_OF_SEGMENT_NO_TIP_OR_ENCOURAGEMENT
                    val finalAvailableStartTime = maxOf(finalCurrentTime, availableStartTime)
                    val finalAvailableEndTime = minOf(endOfDefaultTimeFrame, availableEndTime)

                    totalTimeSoFar += segment.limit
                    if (skipWalkingSegments && segment.intensityLevel == IntensityLevel.WALKING) {
                        // Don't play anything during walking segments!
                        continue
                    }
                    val totalTimeOfAvailableSegment = finalAvailableEndTime - finalAvailableStartTime
                    val timeLeftInSegmentToPlayEncouragement = timeToPlayIn - totalTimeSoFarInAllSegments
                    if (timeLeftInSegmentToPlayEncouragement <= totalTimeOfAvailableSegment) {
                        // Converts the position on the flattened range back into an offset from
                        // the start of this segment.
                        val timeToPlayInSegment = finalAvailableStartTime - segmentStart + timeLeftInSegmentToPlayEncouragement
                        return Pair(segment, timeToPlayInSegment)
                    }
                    if (totalTimeOfAvailableSegment > 0) {
                        totalTimeSoFarInAllSegments += totalTimeOfAvailableSegment
                    }
                }
            } else {
                // Otherwise we pick the earliest available moment in the first segment that still has room.
                for (segment in timeSegments) {
                    val segmentStart = totalTimeSoFar
                    val segmentEnd = totalTimeSoFar + segment.limit
                    val availableStartTime = segmentStart + SECONDS_AT_START_OF_SEGMENT_NO_TIP_OR_ENCOURAGEMENT
                    val availableEndTime = segmentEnd - SECONDS_AT_END_OF_SEGMENT_NO_TIP_OR_ENCOURAGEMENT
                    val finalAvailableStartTime = maxOf(finalCurrentTime, availableStartTime)
                    val finalAvailableEndTime = minOf(endOfDefaultTimeFrame, availableEndTime)

                    totalTimeSoFar += segment.limit
                    if (skipWalkingSegments && segment.intensityLevel == IntensityLevel.WALKING) {
                        // Don't play anything during walking segments!
                        continue
                    }
                    if (finalAvailableStartTime < finalAvailableEndTime) {
                        val timeToPlayInSegment = finalAvailableStartTime - segmentStart
                        return Pair(segment, timeToPlayInSegment)
                    }
                }
            }
        }
        return null
    }

    private fun convertTimeToDistance(timeInSeconds: Int): Int {
        // Example: 45 gives 150 and 90 gives 300.
        return (timeInSeconds / 0.3f).roundToInt()
    }

    private fun log(message: String) {
        Log.d("StartToRun", javaClass.simpleName + ": " + message)
    }

    companion object {
        private const val HEART_RATE_FEEDBACK_INTERVAL_SECONDS = 180

        // Duration or distance during the end of a running segment in which we don't give status updates.
        private const val SECONDS_AT_END_OF_SEGMENT_NO_STATUS_UPDATES = 45

        // Duration or distance during the end of a running segment in which we don't give heart rate feedback.
        private const val SECONDS_AT_END_OF_SEGMENT_NO_HEART_RATE_FEEDBACK = 90

        // Duration or distance during the start of a running segment in which we don't give heart rate feedback.
        private const val SECONDS_AT_START_OF_SEGMENT_NO_HEART_RATE_FEEDBACK = SECONDS_AT_END_OF_SEGMENT_NO_HEART_RATE_FEEDBACK

        // Tips or encouragements can't be played at the start or at the end of the training.
        // This variable determines how much time must have passed before we play the first one.
        private const val SECONDS_AT_START_OF_TRAINING_NO_TIP_OR_ENCOURAGEMENT = 180

        // The time between two tips or two encouragements.
        private const val TIME_BETWEEN_TIP_OR_ENCOURAGEMENT = 180

        // The amount of seconds during a segment during which we don't play a tip or encouragement.
        private const val SECONDS_AT_START_OF_SEGMENT_NO_TIP_OR_ENCOURAGEMENT = 60
        /**
         * Together with the 60 s at the start, a time segment needs more than 120 s to offer any
         * window for a tip or encouragement.
         */
        private const val SECONDS_AT_END_OF_SEGMENT_NO_TIP_OR_ENCOURAGEMENT = 60

        // The number of tips or encouragements that can be played during a training.
        private const val MAXIMUM_NUMBER_OF_TIP_OR_ENCOURAGEMENT = 3

        // The total time before the end of a training during which we don't play a tip or encouragement.
        private const val SECONDS_AT_END_OF_TRAINING_NO_TIP_OR_ENCOURAGEMENT = 180
    }
}
