/*
 * Writes UpdateHeartRateBpmRequest by encoding it with a fresh Gson that keeps null fields and
 * splicing the result into the output; read returns null for any input.
 */
package be.meltemex.start2run.api.typeadapter

import be.meltemex.start2run.api.model.UpdateHeartRateBpmRequest
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class HeartRateRequestTypeAdapter : TypeAdapter<UpdateHeartRateBpmRequest?>() {
    override fun write(jsonWriter: JsonWriter, updateHeartRateBpmRequest: UpdateHeartRateBpmRequest?) {
        // Serializes with a separate Gson instance that includes null values.
        val newGson = GsonBuilder().serializeNulls().create()
        // jsonValue inserts the encoded text as raw JSON, so the request appears as a nested
        // object instead of a quoted string.
        jsonWriter.jsonValue(newGson.toJson(updateHeartRateBpmRequest))
    }

    override fun read(jsonReader: JsonReader): UpdateHeartRateBpmRequest? {
        return null
    }
}
