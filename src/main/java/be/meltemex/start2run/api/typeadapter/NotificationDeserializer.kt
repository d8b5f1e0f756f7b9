/*
 * Deserializes a notification JSON object into an INotification subtype. It reads the common id,
 * title and timestamps, and decodes the optional source and secondary_source models through the
 * Gson context. It then picks a subtype from the type label. A typed subtype is built only when
 * the decoded models have the classes it needs; otherwise, and for an unrecognized type label, a
 * SimpleNotification with just the common fields is returned.
 */
package be.meltemex.start2run.api.typeadapter

import be.meltemex.start2run.model.FollowRequest
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.model.NotificationType
import be.meltemex.start2run.model.RunSessionInNotification
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.utils.DateTimeUtil
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class NotificationDeserializer : JsonDeserializer<INotification> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): INotification {
        // Any failure inside is rethrown as JsonParseException with the original as cause.
        // Failures include a missing key whose get returns null before asString, a non-string
        // value, or an unparsable date.
        try {
            val jsonObject = json.asJsonObject

            val id = jsonObject.get("id").asString
            val typeLabel = jsonObject.get("type").asString
            val title = jsonObject.get("title").asString
            // created_at is required; DateTimeUtil.parseApiDate turns it into the Long passed to
            // every subtype.
            val createdAt = DateTimeUtil.parseApiDate(jsonObject.get("created_at").asString)
            // read_at may be JSON null, giving a null readAt, but the key must still exist, since
            // a missing key makes get return null and isJsonNull fails.
            val readAtString = jsonObject.get("read_at").let { if (it.isJsonNull) null else it.asString }
            val readAt = readAtString?.let { DateTimeUtil.parseApiDate(it) }

            // source may likewise be JSON null, and then its label and model both stay null.
            val source = jsonObject.get("source").let { if (it.isJsonNull) null else it.asJsonObject }

            val sourceTypeLabel = source?.get("type")?.asString
            val sourceModelElement = source?.get("model")
            // A model is decoded only when source has both a type and a model; the label selects
            // the target class, and an unlisted label yields null.
            val model = if (sourceModelElement != null && sourceTypeLabel != null) {
                when (sourceTypeLabel) {
                    "training_session" -> context.deserialize<RunSessionInNotification>(
                        sourceModelElement,
                        object : TypeToken<RunSessionInNotification>() {}.type
                    )
                    "follow_request" -> context.deserialize<FollowRequest>(
                        sourceModelElement,
                        object : TypeToken<FollowRequest>() {}.type
                    )
                    "user" -> context.deserialize<UserPartial>(
                        sourceModelElement,
                        object : TypeToken<UserPartial>() {}.type
                    )
                    else -> null
                }
            } else {
                null
            }

            val secondarySource = jsonObject.get("secondary_source").let { if (it.isJsonNull) null else it.asJsonObject }
            val secondarySourceTypeLabel = secondarySource?.get("type")?.asString
            val secondarySourceModelElement = secondarySource?.get("model")
            // Only a secondary_source of type user is decoded; any other type leaves
            // secondaryModel null.
            val secondaryModel = if (secondarySourceModelElement != null && secondarySourceTypeLabel == "user") {
                context.deserialize<UserPartial>(
                    secondarySourceModelElement,
                    object : TypeToken<UserPartial>() {}.type
                )
            } else {
                null
            }

            // A label with no matching NotificationType gives null, handled by the first branch
            // below.
            val notificationType = NotificationType.findByApiValue(typeLabel)

            // The when covers every enum constant plus null, so a new NotificationType needs its
            // own branch here. Each branch checks the model classes it needs. For example,
            // CHEER_RECEIVED with a follow_request source decodes a FollowRequest model and so
            // becomes a SimpleNotification.
            return when (notificationType) {
                null -> createSimpleNotification(id, title, createdAt, readAt)
                NotificationType.CHEER_RECEIVED -> {
                    if (model is RunSessionInNotification && secondaryModel is UserPartial)
                        INotification.CheerReceivedNotification(id, title, createdAt, readAt, model, secondaryModel)
                    else createSimpleNotification(id, title, createdAt, readAt)
                }
                NotificationType.FOLLOWER -> {
                    if (model is UserPartial)
                        INotification.FollowerNotification(id, title, createdAt, readAt, model)
                    else createSimpleNotification(id, title, createdAt, readAt)
                }
                NotificationType.FOLLOW_REQUESTED -> {
                    if (model is FollowRequest)
                        INotification.FollowRequestedNotification(id, title, createdAt, readAt, model)
                    else createSimpleNotification(id, title, createdAt, readAt)
                }
                NotificationType.FOLLOW_REQUEST_ACCEPTED -> {
                    if (model is FollowRequest)
                        INotification.FollowRequestAcceptedNotification(id, title, createdAt, readAt, model)
                    else createSimpleNotification(id, title, createdAt, readAt)
                }
                NotificationType.COMMENT_CREATED -> {
                    if (model is RunSessionInNotification && secondaryModel is UserPartial)
                        INotification.CommentCreatedNotification(id, title, createdAt, readAt, model, secondaryModel)
                    else createSimpleNotification(id, title, createdAt, readAt)
                }
                NotificationType.NEW_RUN -> {
                    if (model is RunSessionInNotification && secondaryModel is UserPartial)
                        INotification.NewRunNotification(id, title, createdAt, readAt, model, secondaryModel)
                    else createSimpleNotification(id, title, createdAt, readAt)
                }
            }
        } catch (e: Exception) {
            throw JsonParseException("Error deserializing INotification.", e)
        }
    }

    /**
     * Builds the fallback with only the common fields, used for unknown types and for missing or
     * mismatched models.
     */
    private fun createSimpleNotification(
        id: String,
        title: String,
        createdAt: Long,
        readAt: Long?
    ): INotification {
        return INotification.SimpleNotification(id, title, createdAt, readAt)
    }


}
