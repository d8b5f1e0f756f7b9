/*
 * Maps FollowState to and from its apiValue string, returning null for JSON null or for any string
 * that no state matches.
 */
package be.meltemex.start2run.api.typeadapter

import be.meltemex.start2run.model.FollowState
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class FollowStateTypeAdapter : TypeAdapter<FollowState>() {
    override fun write(jsonWriter: JsonWriter, state: FollowState) {
        jsonWriter.value(state.apiValue)
    }

    override fun read(jsonReader: JsonReader): FollowState? {
        if (jsonReader.peek() == JsonToken.NULL) {
            // Consuming the null token keeps the reader positioned on the next value.
            jsonReader.nextNull()
            return null
        }

        val state = jsonReader.nextString()
        return FollowState.values().find { it.apiValue == state }
    }

}
