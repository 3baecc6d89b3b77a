/*
 * An info record of id, title, content and sticky text, made Java Serializable.
 */
package com.ixdalix.android.service.rest.response.promo

import java.io.Serializable

data class InformationResponse(
        val id: Int,
        val title: String,
        val content: String,
        val sticky_info: String): Serializable
