/*
 * Converts ApiWayPointDate values to and from JSON strings through DateTimeUtil, writing the
 * formatted millis and parsing a read string back into millis.
 */
package be.meltemex.start2run.api.typeadapter

import be.meltemex.start2run.model.ApiWayPointDate
import be.meltemex.start2run.utils.DateTimeUtil
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ApiWayPointDateTypeAdapter : TypeAdapter<ApiWayPointDate>() {

    override fun write(jsonWriter: JsonWriter, apiWayPointDate: ApiWayPointDate) {
        // When formatting yields null, an empty string is written rather than a JSON null.
        jsonWriter.value(DateTimeUtil.formatApiWayPointDate(apiWayPointDate.millis) ?: "")
    }

    override fun read(jsonReader: JsonReader): ApiWayPointDate {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            // A JSON null is consumed so the reader advances, and it maps to zero millis.
            return ApiWayPointDate(0)
        }

        val result = jsonReader.nextString()
        val time = DateTimeUtil.parseApiWayPointDate(result)
        return ApiWayPointDate(time)
    }
}
