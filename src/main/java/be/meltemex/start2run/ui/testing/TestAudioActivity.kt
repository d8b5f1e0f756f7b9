/*
 * Test screen for spoken instructions: a spinner picks an instruction type to play, and text
 * fields fill in a test session. The session is created in onCreate and handed to the instruction
 * player. Values applied by setTraining therefore land in the same object the player holds.
 */
package be.meltemex.start2run.ui.testing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import be.meltemex.start2run.databinding.ActivityTestAudioBinding
import be.meltemex.start2run.service.InstructionPlayer
import be.meltemex.start2run.service.model.speech.InstructionType
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.testing.model.TestTrainingSession
import kotlin.text.toDoubleOrNull
import kotlin.text.toFloatOrNull
import kotlin.text.toIntOrNull

class TestAudioActivity: BaseActivity<ActivityTestAudioBinding>(ActivityTestAudioBinding::class) {

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, TestAudioActivity::class.java)
        }
    }

    private lateinit var instructionPlayer: InstructionPlayer
    private lateinit var trainingSession: TestTrainingSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        trainingSession = TestTrainingSession()
        instructionPlayer = InstructionPlayer(this, trainingSession)

        binding.buttonPlay.setOnClickListener {
            playInstruction()
        }

        binding.buttonSetTraining.setOnClickListener {
            setTraining()
        }

        binding.spinnerSpeechEvent.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, InstructionType.values())
    }

    private fun playInstruction() {
        // The spinner position indexes InstructionType.values() directly. This matches only
        // because the adapter was built from that same array, in the same order.
        val selectedInstruction = InstructionType.values()[binding.spinnerSpeechEvent.selectedItemPosition]
        instructionPlayer.playInstruction(selectedInstruction)
    }

    private fun setTraining() {
        // Each field is parsed on its own, and empty or unparsable text leaves that session value
        // as it was. Distance takes a Double, the speeds a Float, and time and kcal an Int. So
        // 12.5 typed as effective time is ignored, while 12.5 as distance is accepted.
        binding.editTextDistance.text.toString().toDoubleOrNull()?.let { distance ->
            trainingSession.testDistance = distance
        }
        binding.editTextCurrentSpeed.text.toString().toFloatOrNull()?.let { speed ->
            trainingSession.testCurrentSpeed = speed
        }
        binding.editTextAverageSpeed.text.toString().toFloatOrNull()?.let { speed ->
            trainingSession.testAverageSpeed = speed
        }
        binding.editTextEffectiveTime.text.toString().toIntOrNull()?.let { time ->
            trainingSession.testEffectiveTime = time
        }
        binding.editTextKcal.text.toString().toIntOrNull()?.let { kcal ->
            trainingSession.testKcal = kcal
        }
    }

}
