/*
 * Builds custom views from Robolectric attribute sets and checks that each value reaches the child
 * view that shows it. A title or content read from the wrong attribute index would put the wrong
 * text in the wrong child, or none.
 */
package com.ixdalix.android.common.view

import android.view.View
import com.ixdalix.android.R
import com.ixdalix.android.common.view.v2.ServiceOptionBoxView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The views read their AppStyle attributes by index: each attribute must land where it is read. */
@RunWith(RobolectricTestRunner::class)
class AppStyleViewTest {

    /**
     * The theme is set before any view is built, so the views' styled attributes resolve against
     * AppTheme.
     */
    private val app = RuntimeEnvironment.getApplication().apply { setTheme(R.style.AppTheme) }

    @Test
    fun attributesReachTheirViews() {
        val float = FloatTextView(app, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.titleText, "Total").addAttribute(R.attr.contentText, "Rp 0").build())
        assertEquals("Total", float.findViewById<FontTextView>(R.id.title).text.toString())
        assertEquals("Rp 0", float.findViewById<FontTextView>(R.id.content).text.toString())

        val option = ServiceOptionBoxView(app, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.titleText, "Durasi").addAttribute(R.attr.showActionButton, "false")
            .addAttribute(R.attr.showDividerLine, "false").build())
        assertEquals("Durasi", option.findViewById<FontTextView>(R.id.action_name).text.toString())
        assertEquals(View.GONE, option.findViewById<View>(R.id.action_select).visibility)
        assertEquals(View.GONE, option.findViewById<View>(R.id.divider).visibility)
    }
}
