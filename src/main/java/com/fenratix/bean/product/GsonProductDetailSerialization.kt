/*
 * Gson deserializer for BaseProductDetail that reads the is_call_car flag to pick GoodSourceDetail
 * or ProductDetail, then has the context deserialize the same JSON element as that concrete class.
 */
package com.fenratix.bean.product

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

class GsonProductDetailSerialization : JsonDeserializer<BaseProductDetail> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): BaseProductDetail {
        val deserializeAs: (Class<out BaseProductDetail>) -> BaseProductDetail = { type ->
            context.deserialize(
                json,
                type
            )
        }
        // A missing, null or non-primitive is_call_car counts as false, so ProductDetail is the
        // default.
        val isCallCar = (json.asJsonObject["is_call_car"] as? JsonPrimitive)?.asBoolean == true
        return if (isCallCar)
            deserializeAs(GoodSourceDetail::class.java) else deserializeAs(ProductDetail::class.java)
    }
}
