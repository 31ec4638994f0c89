package com.fenratix.bean.publish

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

class GsonPublishInfoSerialization : JsonDeserializer<BasePublishInfo> {
    /**
     * Throws if json is not an object, because asJsonObject accepts no other element.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): BasePublishInfo {
        val deserializeAs: (Class<out BasePublishInfo>) -> BasePublishInfo = { type ->
            context.deserialize(
                json,
                type
            )
        }
        // The type value must match exactly, case included. A missing, null, non-primitive or
        // unknown value is read as a text post, as PublishActivity reads every type but image and
        // video (BasePublishInfo itself would come back to this deserializer).
        return when ((json.asJsonObject["type"] as? JsonPrimitive)?.asString) {
            "video" -> deserializeAs(VideoPublishInfo::class.java)
            "image" -> deserializeAs(ImagePublishInfo::class.java)
            "text" -> deserializeAs(TextPublishInfo::class.java)
            else ->
                deserializeAs(TextPublishInfo::class.java)
        }
    }
}
