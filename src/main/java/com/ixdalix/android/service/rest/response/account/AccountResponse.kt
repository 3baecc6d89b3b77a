/*
 * Carries an account's profile, balance, points, tier, vouchers and terms data, and copies it to
 * and from a Parcel. writeToParcel writes each field in constructor order.
 * CREATOR.createFromParcel reads them back in that exact order and rebuilds the object
 * positionally. Vouchers are stored as a count followed by MyVoucherResponse records, and the
 * delete-account terms are stored as a string list.
 */
package com.ixdalix.android.service.rest.response.account

import android.os.Parcel
import android.os.Parcelable

data class AccountResponse(
    val hp: String,
    val email: String = "-",
    val fullname: String,
    val gender: String = "",
    val birthdate: String? = null,
    val avatar: String,
    val prepaid_hours: Double,
    val prepaid_expired: String?,
    val saldo: String,
    val formatted_saldo: String,
    val poin: Int,
    val formatted_poin: String,
    val history: Int,
    val myorder: Int,
    val message_user_id: String,
    val tier_id: Int,
    val tier_name: String,
    val vouchers: List<MyVoucherResponse>,
    val tnc_url: String,
    val tnc_refund_url: String,
    val tnc_delete_account: List<String>
) : Parcelable {
    /**
     * Write order here and read order in createFromParcel must stay identical. Adding, removing or
     * reordering a field on one side only shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hp)
        parcel.writeString(email)
        parcel.writeString(fullname)
        parcel.writeString(gender)
        // birthdate and prepaid_expired may be null. writeString records the null and readString
        // returns it, so their reads carry no `!!`.
        parcel.writeString(birthdate)
        parcel.writeString(avatar)
        parcel.writeDouble(prepaid_hours)
        parcel.writeString(prepaid_expired)
        parcel.writeString(saldo)
        parcel.writeString(formatted_saldo)
        parcel.writeInt(poin)
        parcel.writeString(formatted_poin)
        parcel.writeInt(history)
        parcel.writeInt(myorder)
        parcel.writeString(message_user_id)
        parcel.writeInt(tier_id)
        parcel.writeString(tier_name)

        // For example, two vouchers are written as the int 2 followed by two MyVoucherResponse
        // records. The reader loops on that count.
        parcel.writeInt(vouchers.size)
        for (i in vouchers) {
            i.writeToParcel(parcel, flags)
        }

        parcel.writeString(tnc_url)
        parcel.writeString(tnc_refund_url)
        // This pairs with createStringArrayList on the read side.
        parcel.writeStringList(tnc_delete_account)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountResponse> {
        override fun createFromParcel(parcel: Parcel): AccountResponse {
            // These fields are non-null in the constructor, so writeToParcel never writes null for
            // them. `!!` throws NullPointerException only on a parcel laid out differently.
            val hp = parcel.readString()!!
            val email = parcel.readString()!!
            val fullname = parcel.readString()!!
            val gender = parcel.readString()!!
            val birthdate = parcel.readString()
            val avatar = parcel.readString()!!
            val prepaidHours = parcel.readDouble()
            val prepaidExpired = parcel.readString()
            val saldo = parcel.readString()!!
            val formatted_saldo = parcel.readString()!!
            val poin = parcel.readInt()
            val formatted_poin = parcel.readString()!!
            val history = parcel.readInt()
            val myorder = parcel.readInt()
            val message_user_id = parcel.readString()!!
            val tier_id = parcel.readInt()
            val tier_name = parcel.readString()!!
            val vouchers = mutableListOf<MyVoucherResponse>()

            // readInt is evaluated once, when the range is built, and sets the number of voucher
            // records consumed.
            for (i in 0 until parcel.readInt()) {
                vouchers.add(MyVoucherResponse.createFromParcel(parcel))
            }

            val tnc_url = parcel.readString()!!
            val tnc_refund_url = parcel.readString()!!
            val tnc_delete_account = parcel.createStringArrayList()

            // Arguments are positional and follow the write order, so the defaults for email,
            // gender and birthdate never apply here.
            return AccountResponse(
                hp,
                email,
                fullname,
                gender,
                birthdate,
                avatar,
                prepaidHours,
                prepaidExpired,
                saldo,
                formatted_saldo,
                poin,
                formatted_poin,
                history,
                myorder,
                message_user_id,
                tier_id,
                tier_name,
                vouchers,
                tnc_url,
                tnc_refund_url,
                tnc_delete_account
            )
        }

        override fun newArray(size: Int): Array<AccountResponse?> {
            return arrayOfNulls(size)
        }
    }
}
