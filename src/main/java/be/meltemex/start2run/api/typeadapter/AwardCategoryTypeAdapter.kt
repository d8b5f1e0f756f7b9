/*
 * Maps IMedal.Category to and from its apiValue string, falling back to UNKNOWN so reads never
 * return null.
 */
package be.meltemex.start2run.api.typeadapter

import be.meltemex.start2run.model.IMedal
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class AwardCategoryTypeAdapter: TypeAdapter<IMedal.Category>() {

    override fun write(jsonWriter: JsonWriter, category: IMedal.Category) {
        jsonWriter.value(category.apiValue)
    }

    override fun read(jsonReader: JsonReader): IMedal.Category {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            return IMedal.Category.UNKNOWN
        }

        val category = jsonReader.nextString()
        // Linear search over all categories; a string matching no apiValue yields UNKNOWN instead
        // of an error.
        return IMedal.Category.values().find { it.apiValue == category } ?: IMedal.Category.UNKNOWN
    }
}
