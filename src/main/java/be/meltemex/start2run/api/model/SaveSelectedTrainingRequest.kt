/*
 * Request body that carries one training id under the selected_training_id key.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class SaveSelectedTrainingRequest(@SerializedName("selected_training_id") val selectedTrainingId: Int)
