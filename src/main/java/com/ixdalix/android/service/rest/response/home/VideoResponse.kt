/*
 * A video entry made Parcelable by @Parcelize; youtube_id is kept apart from video_id.
 */
package com.ixdalix.android.service.rest.response.home

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoResponse(
    val video_id: String,
    val video_name: String,
    val video_thumbnail: String,
    val video_description: String?,
    val youtube_id: String
) : Parcelable
