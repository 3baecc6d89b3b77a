/*
 * Mutable, Serializable copy of a ServiceTypeResponse. With no response, the default, every field
 * is null; a missing intro leaves youtubeId and introText null.
 */
package com.ixdalix.android.service.local.domain.service.model

import com.ixdalix.android.service.rest.response.service.ServiceTypeResponse

import java.io.Serializable

class Type(type : ServiceTypeResponse? = null) : Serializable {
    var id : Int? = type?.id
    var code : String? = type?.type_code
    var name : String? = type?.service_name
    var min : Double? = type?.minimum_order_price
    var minStr : String? = type?.minimum_order_str
    var image : String? = type?.service_image
    var youtubeId : String? = type?.intro?.youtube_id
    var introText : String? = type?.intro?.intro_text
    var tncUrl: String? = type?.tnc
}
