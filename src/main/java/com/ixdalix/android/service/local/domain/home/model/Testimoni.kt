/*
 * Local snapshot of a TestimoniResponse: the constructor copies each response field once into
 * read-only properties, and the class is Serializable so lists of it can go through the Cache.
 */
package com.ixdalix.android.service.local.domain.home.model

import com.ixdalix.android.service.rest.response.home.TestimoniResponse

import java.io.Serializable

class Testimoni(response: TestimoniResponse): Serializable {
    val typeCode : String? = response.service_type_code
    val typeId : Int = response.service_type_id
    val typeName : String? = response.service_type_name
    val typeMin : Double = response.service_minimum_order_price
    val typeMinStr : String? = response.service_minimum_order_price_str
    val userName : String? = response.user_name
    val image : String? = response.image
    val feedback : String? = response.feedback
}
