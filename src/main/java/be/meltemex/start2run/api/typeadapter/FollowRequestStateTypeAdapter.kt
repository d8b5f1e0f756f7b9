/*
 * Maps FollowRequestState to and from its apiValue string without a fallback value, so reads can
 * return null.
 */
package be.meltemex.start2run.api.typeadapter

import be.meltemex.start2run.model.FollowRequestState
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class FollowRequestStateTypeAdapter : TypeAdapter<FollowRequestState>() {
    override fun write(jsonWriter: JsonWriter, state: FollowRequestState) {
        jsonWriter.value(state.apiValue)
    }

    override fun read(jsonReader: JsonReader): FollowRequestState? {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            // The null token is consumed so the reader moves past it before returning.
            return null
        }

        val state = jsonReader.nextString()
        // find returns null when no state has this apiValue, so unknown strings also become null.
        return FollowRequestState.values().find { it.apiValue == state }
    }
}
