/*
 * Plays spoken training instructions one at a time, turning each into audio files for a sentence
 * player. Priority rules may stop everything, skip a request or put it ahead of medium ones in a
 * short waiting queue. Listeners get the same completion callback whether an instruction finished,
 * was skipped, dropped or stopped. A preference listener mutes instructions at runtime.
 */
package be.meltemex.start2run.service

import android.content.Context
import android.util.Log
import be.meltemex.start2run.model.ITrainingSession
import be.meltemex.start2run.service.model.speech.AudioPlayer
import be.meltemex.start2run.service.model.speech.Instruction
import be.meltemex.start2run.service.model.speech.InstructionType
import be.meltemex.start2run.service.model.speech.SentencePlayer
import be.meltemex.start2run.service.model.speech.SentenceResolver
import be.meltemex.start2run.service.model.speech.SpeechEventPriority
import be.meltemex.start2run.utils.PreferencesHelper
import java.util.LinkedList

class InstructionPlayer(private val mContext: Context, private val mTrainingSession: ITrainingSession) {

    private val sentenceResolver = SentenceResolver(mContext)
    private var mCurrentPlayer: AudioPlayer? = null
    private val mInstructionPlayerListeners = ArrayList<InstructionPlayerListener>()
    private var currentInstruction: Instruction? = null
    /**
     * Waiting instructions, each paired with the callback its player calls on start; the playing
     * instruction is not in here.
     */
    private val instructionQueue = LinkedList<Pair<Instruction, ((Long) -> Unit)?>>()

    private var instructionsEnabled = true

    init {
        instructionsEnabled = PreferencesHelper.getTrainingInstructionsEnabled()
        // Turning instructions off stops the current and queued ones at once; turning them back on
        // only affects later requests.
        PreferencesHelper.startListeningForChangesInTrainingInstructionsEnabled(this) { trainingInstructionsEnabled ->
            if (trainingInstructionsEnabled != instructionsEnabled) {
                instructionsEnabled = trainingInstructionsEnabled
                if (!trainingInstructionsEnabled) {
                    stopPlaying()
                }
            }
        }
    }

    fun prepareInstruction(instructionType: InstructionType): Instruction = Instruction(instructionType).also {
        it.resolve(resolver = sentenceResolver, trainingSession = mTrainingSession)
    }

    fun playInstruction(instructionType: InstructionType, startCallback: ((Long) -> Unit)? = null) =
        playInstruction(Instruction(instructionType), startCallback)

    fun playInstruction(instruction: Instruction, startCallback: ((Long) -> Unit)? = null) {
        log("Schedule instruction: ${instruction.instructionType}")

        // Immediately stop playing all instructions when the priority of an instruction is really high.
        if (instruction.instructionType.priority == SpeechEventPriority.HIGHEST) {
            // The queue is empty afterwards, so this instruction lands at index 0; it still goes
            // through the mute check below.
            stopPlaying()
        }

        // While muted, only types flagged to play in muted state get through; the rest are
        // reported as ended without sound.
        if (!instructionsEnabled && !instruction.instructionType.shouldPlayInMutedState) {
            log("Don't play instruction ${instruction.instructionType} because the audio is muted.")
            notifyInstructionEnded(instruction)
            return
        }

        // Don't play low priority instructions if another instruction is playing.
        if (instruction.instructionType.priority == SpeechEventPriority.LOW && mCurrentPlayer != null) {
            // Low-priority instructions are never queued behind a playing one; they only play when
            // the player is idle.
            log("Don't play instruction ${instruction.instructionType} because another instruction is playing.")
            notifyInstructionEnded(instruction)
            return
        }

        // Put the instruction in the queue.
        val insertionIndex =
            (if(instruction.instructionType.priority == SpeechEventPriority.HIGH) {
                // HIGH goes just before the first MEDIUM entry, so [M1, M2] plus H gives [H, M1,
                // M2]; with no MEDIUM entry, -1 falls back to appending.
                instructionQueue.indexOfFirst { it.first.instructionType.priority == SpeechEventPriority.MEDIUM }
            } else { -1 }).takeIf { it != -1 } ?: instructionQueue.size
        instructionQueue.add(insertionIndex, Pair(instruction, startCallback))

        // If the queue contains too many instructions: remove the least important one of these instructions.
        if (instructionQueue.size > 2) {
            // The dropped entry may be the one just added: [M1, M2] plus MEDIUM M3 drops M3, while
            // plus HIGH H drops M2.
            instructionQueue.removeLast().first
                .also {
                    log("Remove instruction ${it.instructionType} from the queue (the queue is full).")
                    notifyInstructionEnded(it)
                }
        }

        // Play the instruction.
        playNextInstruction()
    }

    fun stopPlaying() {
        // Collected before clearing so every interrupted instruction is still reported; state is
        // reset before notifying, so a listener scheduling a new instruction finds the player
        // idle.
        val instructions = listOfNotNull(currentInstruction) + instructionQueue.map { it.first }
        instructionQueue.clear()
        mCurrentPlayer?.stop()
        mCurrentPlayer = null
        currentInstruction = null

        for (instruction in instructions) {
            log("Stop playing instruction ${instruction.instructionType}.")
            notifyInstructionEnded(instruction)
        }
    }

    fun addListener(instructionPlayerListener: InstructionPlayerListener) {
        mInstructionPlayerListeners.add(instructionPlayerListener)
    }

    fun removeListener(instructionPlayerListener: InstructionPlayerListener) {
        mInstructionPlayerListeners.remove(instructionPlayerListener)
    }

    private fun playNextInstruction() {
        // The next instruction starts from onInstructionEnded once the current player finishes.
        if (mCurrentPlayer != null) return

        // Check if there is an instruction in the queue.
        instructionQueue.poll()
            ?.let { (instruction, startCallback) ->
                log("Play instruction: ${instruction.instructionType}")

                // Check if the instruction was converted to an audiofile.
                val audioFiles = instruction.getAudioFiles(sentenceResolver, mTrainingSession)
                // A null result counts as an ended instruction and moves straight on to the next
                // queued one.
                if(audioFiles != null) {
                    // Create a player for the audio files.
                    val player = SentencePlayer(
                        context = mContext,
                        sentenceFiles = audioFiles,
                        completionCallback = {
                            log("Instruction ${instruction.instructionType} ended.")
                            onInstructionEnded(instruction)
                        },
                        startCallback = startCallback
                    ).also {
                        // Stored before play() so the state is in place when the completion
                        // callback runs.
                        mCurrentPlayer = it
                        currentInstruction = instruction
                    }

                    player.play()
                } else {
                    log("Unable to convert instruction ${instruction.instructionType} to a sentence.")
                    onInstructionEnded(instruction)
                }
            }
    }

    private fun onInstructionEnded(instruction: Instruction) {
        mCurrentPlayer = null
        currentInstruction = null
        playNextInstruction()
        // The next instruction starts before listeners hear that this one ended.
        notifyInstructionEnded(instruction)
    }

    private fun notifyInstructionEnded(instruction: Instruction) {
        mInstructionPlayerListeners.forEach {
            it.onInstructionCompleted(instruction.instructionType)
        }
    }

    private fun log(message: String) {
        Log.i("StartToRun", "${javaClass.simpleName}: $message")
    }

    interface InstructionPlayerListener {
        fun onInstructionCompleted(instructionType: InstructionType)
    }
}
