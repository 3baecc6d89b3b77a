/*
 * Holds stateless UI helpers called through the companion object. One turns off label shifting in
 * a bottom navigation bar by reflection, one turns nullable HTML into styled text, and one
 * resolves a display file name for a Uri. Three more map codes, ratings and tiers to drawables or
 * labels, with a fallback for any value they don't list.
 */
package com.ixdalix.android.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixdalix.android.R
import androidx.core.text.HtmlCompat

class UIUtil {
    companion object {
        fun disableShiftMode(view: BottomNavigationView) {
            val menuView = view.getChildAt(0) as BottomNavigationMenuView
            try {
                // The field is private to the menu view, so reflection is needed to reach it. If
                // the field is absent, NoSuchFieldException skips the whole loop and the bar keeps
                // its shifting.
                val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
                shiftingMode.isAccessible = true
                shiftingMode.setBoolean(menuView, false)
                shiftingMode.isAccessible = false
                for (i in 0 until menuView.childCount) {
                    val item = menuView.getChildAt(i) as BottomNavigationItemView
                    // Items already in the menu hold their own shifting flag, which is cleared
                    // here one by one.
                    item.setShifting(false)
                    // set once again checked value, so view will be updated
                    item.setChecked(item.itemData!!.isChecked)
                }
            } catch (e: NoSuchFieldException) {
                Log.e("BNVHelper", "Unable to get shift mode field", e)
            } catch (e: IllegalAccessException) {
                Log.e("BNVHelper", "Unable to change value of shift mode", e)
            }

        }

        fun fromHtml(html: String?): Spanned {
            val spanned: Spanned

            if (html == null) {
                // return an empty spannable if the html is null
                spanned = SpannableString("")
            } else {
                // Compact mode separates block-level elements with a single line break instead of
                // a blank line.
                spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
            }

            return spanned
        }

        @SuppressLint("Range")
        fun getFileName(context: Context, uri: Uri): String? {
            var result: String? = null
            // Only content Uris are queried for DISPLAY_NAME, and finally closes the cursor even
            // if the read throws. A null cursor or an empty result leaves result null.
            if (uri.scheme == "content") {
                val cursor = context.contentResolver.query(uri, null, null, null, null)
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        result =
                            cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    }
                } finally {
                    cursor?.close()
                }
            }
            // This is the fallback for other schemes and failed lookups. A path ending in
            // /docs/report.pdf yields report.pdf, and a path with no slash is returned whole.
            if (result == null) {
                result = uri.path
                val cut = result!!.lastIndexOf('/')
                if (cut != -1) {
                    result = result.substring(cut + 1)
                }
            }
            return result
        }

        fun getTypeIcon(code: String?): Int {
            when (code) {
                "DC" -> return R.drawable.ic_moving
                "AC" -> return R.drawable.ic_ac
                "IR" -> return R.drawable.ic_iron
                "HW" -> return R.drawable.ic_wv
                "CW", "HC", "PC" -> return R.drawable.ic_hc
                "GC", "ULV" -> return R.drawable.ic_gc
            }

            // Any code not listed, null included, gets this default icon.
            return R.drawable.ic_logo_knc
        }

        fun getRatingText(rate: Int): String {
            // Ratings outside 1 to 5, such as 0 or 6, give an empty label.
            when (rate) {
                1 -> return "Buruk"
                2 -> return "Cukup"
                3 -> return "Baik"
                4 -> return "Sangat Baik"
                5 -> return "Sempurna"
                else -> return ""
            }
        }

        fun getMemberIcon(tier: Int): Int {
            when (tier) {
                2 -> return R.drawable.ic_member_gold
                3 -> return R.drawable.ic_member_diamond
            }

            // Every tier but 2 and 3, including 1, 0 and negatives, gets this icon.
            return R.drawable.ic_member_silver
        }
    }
}
