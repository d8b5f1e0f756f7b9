/*
 * Maps IUser.Gender to and from its apiValue string, and unlike most sibling adapters it also
 * accepts a null gender when writing.
 */
package be.meltemex.start2run.api.typeadapter

import be.meltemex.start2run.model.IUser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class GenderTypeAdapter : TypeAdapter<IUser.Gender>() {
    override fun write(jsonWriter: JsonWriter, gender: IUser.Gender?) {
        // A null gender makes the argument null, which JsonWriter writes as a JSON null.
        jsonWriter.value(gender?.apiValue)
    }

    override fun read(jsonReader: JsonReader): IUser.Gender? {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            return null
        }

        val gender = jsonReader.nextString()
        // A string matching no gender gives null.
        return IUser.Gender.values().find { it.apiValue == gender }
    }
}
