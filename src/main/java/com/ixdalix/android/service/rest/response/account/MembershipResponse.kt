/*
 * Bundles the about section, the policy lines and the list of membership tiers into one Parcelable
 * response. The writer puts the about block first through its own writeToParcel, then the string
 * list, then a count followed by each tier. createFromParcel reads them back in that same order.
 */
package com.ixdalix.android.service.rest.response.account

import android.os.Parcel
import android.os.Parcelable

data class MembershipResponse(
    val about : AboutMembership,
    val policy: List<String>,
    val membership : List<Membership>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MembershipResponse> {
        override fun createFromParcel(parcel: Parcel): MembershipResponse {
            return MembershipResponse(
                AboutMembership.CREATOR.createFromParcel(parcel),
                parcel.createStringArrayList()!!,
                parcel.readInt().let { size ->
                    ArrayList<Membership>(size).apply {
                        // A count of 3 runs the Membership reader three times, and each run reads
                        // one tier's fields in sequence.
                        repeat(size) {
                            this += Membership.CREATOR.createFromParcel(parcel)
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<MembershipResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        about.writeToParcel(this, flags)
        writeStringList(policy)
        writeInt(membership.size)
        membership.forEach {
            it.writeToParcel(this, flags)
        }
    }
}
