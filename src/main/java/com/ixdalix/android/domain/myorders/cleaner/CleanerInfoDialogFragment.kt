/*
 * Bottom sheet that shows a cleaner's photo and name. newInstance packs the image URL and the name
 * into the arguments bundle. onCreate copies them into fields, and onCreateView inflates the
 * layout, fills the image and name from those fields and makes the dismiss area close the sheet.
 * Without arguments, both fields keep their empty defaults.
 */
package com.ixdalix.android.domain.myorders.cleaner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.squareup.picasso.Picasso

class CleanerInfoDialogFragment : BottomSheetDialogFragment() {

    private lateinit var dismissButton: RelativeLayout
    private lateinit var cleanerImage: ImageView
    private lateinit var cleanerName: FontTextView
    private var imageCleanerUrl: String = ""
    private var cleanerNameText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The keys must match those written by newInstance; a missing key makes the !! throw.
        if (arguments != null) {
            imageCleanerUrl = arguments!!.getString("url")!!
            cleanerNameText = arguments!!.getString("name")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cleaner_info_dialog, container)

        // A tap anywhere on the dismiss layout closes the bottom sheet.
        dismissButton = view.findViewById(R.id.dismiss)
        dismissButton.setOnClickListener {
            dismiss()
        }

        cleanerImage = view.findViewById(R.id.image_cleaner)
        cleanerName = view.findViewById(R.id.cleaner_name)

        Picasso.get().load(imageCleanerUrl).into(cleanerImage)
        cleanerName.text = cleanerNameText

        return  view
    }

    companion object {

        /**
         * Values travel in the arguments bundle, which survives fragment re-creation, unlike
         * constructor parameters.
         */
        fun newInstance(url: String, name: String): CleanerInfoDialogFragment {

            val args = Bundle()
            args.putString("url", url)
            args.putString("name", name)

            val fragment = CleanerInfoDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
