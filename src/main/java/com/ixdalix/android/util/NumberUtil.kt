package com.ixdalix.android.util

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

class NumberUtil {
    companion object {
        fun formatPrice(input: String): String {
            return formatCurrencyPrice(input)
        }

        fun formatPrice(input: Double): String {
            return formatCurrencyPrice(input.toString())
        }

        fun formatNoDecimal(nominal: String): String {
            val locId = Locale("in", "ID")
            val formatter = NumberFormat.getNumberInstance(locId) as DecimalFormat
            formatter.applyPattern("#,###")
            formatter.isDecimalSeparatorAlwaysShown = false
            // Strips existing grouping separators (a dot in in-ID) before parsing, so "1.500.000"
            // becomes "1500000" and formats back to "1.500.000".
            val value = nominal.replace(formatter.decimalFormatSymbols.groupingSeparator.toString(), "")
            // Unparseable input prints the stack trace and yields an empty string.
            val formated = try {
                formatter.format(formatter.parse(value))
            }catch (ex: ParseException) {
                ex.printStackTrace()
                ""
            }
            return formated.replace(",", ".")
        }

        fun formatCurrencyPrice(input: String): String {
            if (input.isEmpty()) {
                return input
            }
            val locId = Locale("in", "ID")
            val formatter = NumberFormat.getCurrencyInstance(locId)
            formatter.minimumFractionDigits = 0
            formatter.maximumFractionDigits = 0
            val formated = formatter.format(input.toDouble())
            // Example: 1500.6 rounds half-even to 1501, giving "Rp1.501", which becomes "Rp
            // 1.501".
            return formated.replace("p", "p ")
        }

        fun formatNoCurrencyPrice(input: String): String {
            if (input.isEmpty()) {
                return input
            }
            val locId = Locale("in", "ID")
            val formatter = NumberFormat.getCurrencyInstance(locId)
            formatter.minimumFractionDigits = 0
            formatter.maximumFractionDigits = 0
            val formated = formatter.format(input.toDouble())
            // Removes the symbol, so "Rp1.501" becomes "1.501".
            return formated.replace("Rp", "")
        }

        fun formatHour(duration: Double): String {
            // Keeps at most two decimals and drops trailing zeros: 2.0 gives "2", 1.256 gives
            // "1.26"; the decimal separator follows the default locale.
            return DecimalFormat("0.##").format(duration)
        }

        fun formatHourString(duration: Double): String {
            // Example: 1.5 gives "1.5 Jam".
            return String.format("%s Jam", formatHour(duration))
        }
    }
}
