/*
 * Describes one prepaid package offer, holding raw price, hour and bonus values beside
 * preformatted strings, and makes it Parcelable. Serialisation is positional: writeToParcel writes
 * seventeen values, and createFromParcel reads them back in the same order into the same
 * constructor slots. Adding, removing or reordering a property therefore means editing both
 * methods and the constructor call together.
 */
package com.ixdalix.android.service.rest.response.prepaid

import android.os.Parcel
import android.os.Parcelable

data class PaketResponse(
    val prepaid_id : Int,
    val paket_name : String,
    val paket_price : Double,
    val format_paket_price : String,
    val formatted_paket_price : String,
    val hourly_price : Double,
    val formatted_hourly_price : String,
    val duration_hour : Double,
    val valid_days : Int,
    val bonus_poin : Int,
    val formatted_bonus_poin : String,
    val color : String,
    val star : Int,
    val bestseller : Int,
    val prepaid_information : String,
    val prepaid_description : String?,
    val type : String
) : Parcelable {
    /**
     * Each write type must be matched by the same read type at the same position. For example, a
     * readInt where writeDouble was used would shift every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(prepaid_id)
        parcel.writeString(paket_name)
        parcel.writeDouble(paket_price)
        parcel.writeString(format_paket_price)
        parcel.writeString(formatted_paket_price)
        parcel.writeDouble(hourly_price)
        parcel.writeString(formatted_hourly_price)
        parcel.writeDouble(duration_hour)
        parcel.writeInt(valid_days)
        parcel.writeInt(bonus_poin)
        parcel.writeString(formatted_bonus_poin)
        parcel.writeString(color)
        parcel.writeInt(star)
        parcel.writeInt(bestseller)
        parcel.writeString(prepaid_information)
        // prepaid_description is the only nullable property. writeString accepts null, and the
        // matching readString in createFromParcel has no !!, so a null survives the round trip.
        parcel.writeString(prepaid_description)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaketResponse> {
        override fun createFromParcel(parcel: Parcel): PaketResponse {
            // Arguments are positional, so this order is both the constructor order and the write
            // order above.
            return PaketResponse(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PaketResponse?> {
            return arrayOfNulls(size)
        }
    }
}
