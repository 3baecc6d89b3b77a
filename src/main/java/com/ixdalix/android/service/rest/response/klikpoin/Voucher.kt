/*
 * Holds one voucher's identity, texts, point cost, amount, expiry and preformatted display
 * strings, and turns them into and out of a Parcel. writeToParcel and CREATOR.createFromParcel
 * must visit the fields in exactly the same order and with the same types, because a Parcel stores
 * no field names. KlikPoinResponse relies on this when it nests vouchers inline in its own parcel.
 */
package com.ixdalix.android.service.rest.response.klikpoin

import android.os.Parcel
import android.os.Parcelable

data class Voucher(
    val voucher_id: Int,
    val voucher_name: String,
    val voucher_desc: String = "",
    val voucher_code: String,
    val voucher_img: String?,
    val how_to_use: String? = "",
    val trade_poin: Int,
    val amount: Int,
    val expired_date: String,
    val service_name: String?,
    val service_type_id: Int?,
    val formatted_minimum_price: String,
    val formatted_trade_poin: String,
    val formatted_amount: String,
    val formatted_valid_days: String
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(voucher_id)
        parcel.writeString(voucher_name)
        parcel.writeString(voucher_desc)
        parcel.writeString(voucher_code)
        parcel.writeString(voucher_img)
        parcel.writeString(how_to_use)
        parcel.writeInt(trade_poin)
        parcel.writeInt(amount)
        parcel.writeString(expired_date)
        parcel.writeString(service_name)
        // Parcel has no nullable-int write, so a 0 or 1 marker comes first and null writes only
        // the marker. For example, 5 is written as 1 then 5.
        if (service_type_id == null) { parcel.writeInt(0) }
        else { parcel.writeInt(1)
            parcel.writeInt(service_type_id) }
        parcel.writeString(formatted_minimum_price)
        parcel.writeString(formatted_trade_poin)
        parcel.writeString(formatted_amount)
        parcel.writeString(formatted_valid_days)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Voucher> = object : Parcelable.Creator<Voucher> {

            override fun createFromParcel(parcel: Parcel): Voucher {

                // Reads mirror writeToParcel field for field. voucher_img, how_to_use and
                // service_name keep a null from readString, while the other strings assert
                // non-null. The marker read decides whether service_type_id is read at all.
                return Voucher(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString(),
                    if(parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Voucher?>(size)
        }
    }
}
