/*
 * Gson deserializer that resolves a BaseProductInfo to GoodSourceInfo or ProductInfo by the
 * is_call_car field, letting the context deserialize the unchanged element as the chosen class.
 */
package com.fenratix.bean.product

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

class GsonProductInfoSerialization : JsonDeserializer<BaseProductInfo> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): BaseProductInfo {
        val deserializeAs: (Class<out BaseProductInfo>) -> BaseProductInfo = { type ->
            context.deserialize(
                json,
                type
            )
        }
        // Absent, null, non-primitive or false is_call_car yields ProductInfo; only a true value
        // selects GoodSourceInfo.
        val isCallCar = (json.asJsonObject["is_call_car"] as? JsonPrimitive)?.asBoolean == true
        return if (isCallCar)
            deserializeAs(GoodSourceInfo::class.java) else deserializeAs(ProductInfo::class.java)
    }
}
