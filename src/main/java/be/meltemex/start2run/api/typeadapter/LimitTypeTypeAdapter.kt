/*
 * Maps LimitType to and from its apiValue string, falling back to NONE so reads never return null.
 */
package be.meltemex.start2run.api.typeadapter

import be.meltemex.start2run.model.LimitType
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class LimitTypeTypeAdapter : TypeAdapter<LimitType>() {

    override fun write(jsonWriter: JsonWriter, period: LimitType) {
        jsonWriter.value(period.apiValue)
    }

    override fun read(jsonReader: JsonReader): LimitType {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            return LimitType.NONE
        }

        val period = jsonReader.nextString()
        // Both a JSON null and a string matching no apiValue end in NONE.
        return LimitType.values().find { it.apiValue == period } ?: LimitType.NONE
    }
}
