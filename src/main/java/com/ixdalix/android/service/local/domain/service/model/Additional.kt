package com.ixdalix.android.service.local.domain.service.model

import java.io.Serializable

/**
 * An additional charge item (id and name); Serializable so lists of it can be cached.
 */
class Additional(val id: Int, val name: String?) : Serializable
