/*
 * Checks NumberUtil's rupiah formatting, which groups thousands with dots after "Rp " (1500000.0
 * gives "Rp 1.500.000"), and hours as "2 Jam". It then fills a CurrencyEditText built with empty
 * attributes. An empty field reads 0.0, and setting "1500000" shows "1.500.000" while currencyText
 * keeps the bare digits.
 */
package com.ixdalix.android.util

import com.ixdalix.android.common.view.CurrencyEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Amounts shown in rupiah and typed into a currency field. */
@RunWith(RobolectricTestRunner::class)
class AmountFormatTest {

    @Test
    fun formatsAndParsesAmounts() {
        assertEquals("Rp 1.500.000", NumberUtil.formatPrice(1500000.0))
        assertEquals("Rp 15.000", NumberUtil.formatPrice("15000"))
        assertEquals("1.500.000", NumberUtil.formatNoDecimal("1500000"))
        assertEquals("2 Jam", NumberUtil.formatHourString(2.0))

        val field = CurrencyEditText(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        assertEquals(0.0, field.currencyDouble, 0.0)
        field.setText("1500000")
        assertEquals("1.500.000", field.text.toString())
        assertEquals("1500000", field.currencyText)
        assertEquals(1500000.0, field.currencyDouble, 0.0)
    }
}
