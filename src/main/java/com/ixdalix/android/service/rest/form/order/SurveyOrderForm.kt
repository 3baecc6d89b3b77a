/*
 * Describes a survey order: booking date, service type, payment, address, branch, optional
 * cleaners and category, survey item and image conditions. It can be sent across an Android
 * Parcel. writeToParcel and the Parcel constructor must stay in lockstep, because each field is
 * written and read in declaration order. The nullable ints and the cleaner list are each preceded
 * by a 0/1 presence flag, so a field added to one side only shifts every later read.
 */
package com.ixdalix.android.service.rest.form.order

import android.os.Parcel
import android.os.Parcelable

data class SurveyOrderForm(
    val booked_date: String,
    val service_type_id: Int,
    val payment_method: Int,
    val payment_id: String? = null,
    val address_id: Int,
    val cleaner: MutableList<Int>? = null,
    val promo_code: String?,
    val branch_id: Int,
    val floor_size: String? = null,
    val needs: String? = null,
    val deep_category_id: Int? = null,
    val survey_item: Int,
    val image_conditions: MutableList<String> = mutableListOf(),
    val order_source: String = "Android"

) : Parcelable {
    /**
     * The non-null assertions on booked_date, the image list and order_source throw if the parcel
     * holds null at those positions. writeToParcel writes all three from non-null properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        // presence flag, then element count, then the elements
        parcel.readInt().takeIf { it != 0 }?.let {
            // For cleaner [4, 9] the stream holds 1, 2, 4, 9. This block reads the 2, then reads
            // two ints into a list sized to that count.
            parcel.readInt().let { size ->
                ArrayList<Int>(size).apply { repeat(size) { add(parcel.readInt()) } }
            }
        },
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt(),
        parcel.createStringArrayList()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(booked_date)
        parcel.writeInt(service_type_id)
        parcel.writeInt(payment_method)
        parcel.writeString(payment_id)
        parcel.writeInt(address_id)
        if (cleaner == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cleaner.size)
            cleaner.forEach { parcel.writeInt(it) }
        }
        parcel.writeString(promo_code)
        parcel.writeInt(branch_id)
        parcel.writeString(floor_size)
        parcel.writeString(needs)
        // writeString can record a null string by itself, but writeInt cannot record a null, so a
        // flag precedes the nullable Int.
        if (deep_category_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(deep_category_id)
        }
        parcel.writeInt(survey_item)
        parcel.writeStringList(image_conditions)
        parcel.writeString(order_source)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SurveyOrderForm> {
        override fun createFromParcel(parcel: Parcel): SurveyOrderForm {
            return SurveyOrderForm(parcel)
        }

        override fun newArray(size: Int): Array<SurveyOrderForm?> {
            return arrayOfNulls(size)
        }
    }
}
