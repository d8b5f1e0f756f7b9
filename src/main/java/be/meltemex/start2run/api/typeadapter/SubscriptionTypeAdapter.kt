/*
 * Writes each subscription type to JSON as its API string and reads it back by matching that
 * string against every enum entry.
 */
package be.meltemex.start2run.api.typeadapter

import be.meltemex.start2run.model.Subscription

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class SubscriptionTypeAdapter : TypeAdapter<Subscription.SubscriptionType>() {

	override fun write(jsonWriter: JsonWriter, value: Subscription.SubscriptionType) {
		jsonWriter.value(value.apiValue)
	}

	override fun read(jsonReader: JsonReader): Subscription.SubscriptionType? {
		if (jsonReader.peek() == JsonToken.NULL) {
			jsonReader.nextNull()
			return null
		}
		// Any string that matches no apiValue yields null, the same as a JSON null, so an unknown
		// value never throws.
		val apiValue = jsonReader.nextString()
		return Subscription.SubscriptionType.values().firstOrNull { it.apiValue == apiValue }
	}

}
