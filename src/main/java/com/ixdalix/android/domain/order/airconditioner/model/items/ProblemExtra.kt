/*
 * Wraps a map from int keys to problem text so it can travel through a Parcel. The map is written
 * as a count followed by key and value pairs, and CREATOR rebuilds it by reading the same sequence
 * back.
 */
package com.ixdalix.android.domain.order.airconditioner.model.items

import android.os.Parcel
import android.os.Parcelable

data class ProblemExtra (
    val problems: Map<Int, String>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, a map with keys 1 and 4 is written as int 2, then key 1 and its string,
        // then key 4 and its string.
        parcel.writeInt(problems.size)

        problems.forEach {
            parcel.writeInt(it.key)
            parcel.writeString(it.value)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProblemExtra> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): ProblemExtra {
                val count = parcel.readInt()

                // Values are stored as read, without null checks
                val problems = mutableMapOf<Int, String?>()
                for (i in 0 until count) {
                    // The key is read before its value, which matches the write order. A key
                    // repeated in the parcel would overwrite the earlier entry, leaving fewer
                    // entries than count.
                    problems[parcel.readInt()] = parcel.readString()
                }

                return ProblemExtra(
                    problems = problems as Map<Int, String>
                )
            }

            override fun newArray(size: Int): Array<ProblemExtra?> {
                return arrayOfNulls(size)
            }
        }
    }
}
