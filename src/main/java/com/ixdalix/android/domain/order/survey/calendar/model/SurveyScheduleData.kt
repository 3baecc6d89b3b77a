/*
 * Parcelable holder of the service and address ids, optional service name and deep category.
 */
package com.ixdalix.android.domain.order.survey.calendar.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyScheduleData(
    val serviceId: Int,
    val addressId: Int,
    val serviceName: String? = "",
    val deepCategory: Int?) : Parcelable
