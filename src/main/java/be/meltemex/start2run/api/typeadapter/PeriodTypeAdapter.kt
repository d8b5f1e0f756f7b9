/*
 * Maps PeriodType to and from its apiValue string, falling back to WEEKLY so reads never return
 * null.
 */
package be.meltemex.start2run.api.typeadapter

import be.meltemex.start2run.model.PeriodType
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class PeriodTypeAdapter : TypeAdapter<PeriodType>() {

    override fun write(jsonWriter: JsonWriter, period: PeriodType) {
        jsonWriter.value(period.apiValue)
    }

    override fun read(jsonReader: JsonReader): PeriodType {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            return PeriodType.WEEKLY
        }

        val period = jsonReader.nextString()
        // Both a JSON null and a string matching no apiValue end in WEEKLY.
        return PeriodType.values().find { it.apiValue == period } ?: PeriodType.WEEKLY
    }
}
