/*
 * Holds referral information, including two string lists and a list of history entries, and copies
 * it across a Parcel. The history list is written as a count followed by each entry's own fields.
 * On reading, that count sizes a List whose elements are built by ReferralHistoryResponse.CREATOR.
 */
package com.ixdalix.android.service.rest.response.account

import android.os.Parcel
import android.os.Parcelable

data class ReferralInformationResponse(
    val main_info: String,
    val referral_code: String,
    val how_it_works: List<String>,
    val policy: List<String>,
    val history: List<ReferralHistoryResponse>,
    val share_info: String,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ReferralInformationResponse> {
        override fun createFromParcel(source: Parcel): ReferralInformationResponse {
            return ReferralInformationResponse(
                source.readString()!!,
                source.readString()!!,
                source.createStringArrayList()!!,
                source.createStringArrayList()!!,
                List(source.readInt()) {
                    // Each call consumes exactly four strings, so the stream stays aligned for the
                    // next entry and for share_info.
                    ReferralHistoryResponse.createFromParcel(source)
                },
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ReferralInformationResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(main_info)
        dest.writeString(referral_code)
        // Pairs with createStringArrayList on the read side.
        dest.writeStringList(how_it_works)
        dest.writeStringList(policy)
        // The count goes first so the reader knows how many entries follow. For example, two
        // entries write the int 2 and then eight strings.
        dest.writeInt(history.size)
        history.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(share_info)
    }
}
