/*
 * Maps IntensityLevel to and from its apiValue string, substituting JOGGING when the JSON value is
 * null.
 */
package be.meltemex.start2run.api.typeadapter

import be.meltemex.start2run.model.IntensityLevel
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class IntensityLevelTypeAdapter : TypeAdapter<IntensityLevel>() {

    override fun write(jsonWriter: JsonWriter, intensityLevel: IntensityLevel) {
        jsonWriter.value(intensityLevel.apiValue)
    }

    override fun read(jsonReader: JsonReader): IntensityLevel? {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            // A missing level is treated as JOGGING rather than null.
            return IntensityLevel.JOGGING
        }

        val level = jsonReader.nextString()
        // Lookup of non-null strings is delegated to IntensityLevel.findByApiValue, whose result
        // is returned unchanged.
        return IntensityLevel.findByApiValue(level)
    }
}
