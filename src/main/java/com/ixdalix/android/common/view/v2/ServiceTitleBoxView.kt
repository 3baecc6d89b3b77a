/*
 * Shows a service name next to an image that Picasso loads from a URL into a RoundedImageView.
 */
package com.ixdalix.android.common.view.v2

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.RoundedImageView
import com.squareup.picasso.Picasso

class ServiceTitleBoxView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    private val image: RoundedImageView
    private val title: FontTextView

    init {
        inflate(context, R.layout.view_box_service_title, this)

        image = findViewById(R.id.service_image)
        title = findViewById(R.id.service_name)
    }

    fun setValue(title: String, imageUrl: String) {
        this.title.text = title
        // Picasso fetches the image asynchronously and sets it on the view when it is ready, so
        // the title may appear before the image does.
        Picasso.get()
            .load(imageUrl)
            .into(image)
    }
}
