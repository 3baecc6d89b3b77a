/*
 * A title paired with its body text, both non-null strings.
 */
package com.ixdalix.android.domain.welcome.model

data class InfoSlider(
    val title: String,
    val content: String
)
