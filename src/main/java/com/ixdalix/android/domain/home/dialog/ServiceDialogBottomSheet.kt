/*
 * Builds the service sheet from a Type stored in its arguments. onCreate reads the Type and takes
 * the parent fragment as the callback. onCreateView cues the video when a YouTube id exists and
 * otherwise hides the player. It then fills the title and HTML intro. The order button passes the
 * Type to the callback and closes the sheet.
 */
package com.ixdalix.android.domain.home.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.util.UIUtil
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import mehdi.sakout.fancybuttons.FancyButton

/**
 * Service sheet shown from the home grid: the service name, its intro video and text, and an
 * order button that hands the service back to the parent's ServiceDialogCallback.
 */
class ServiceDialogBottomSheet : BottomSheetDialogFragment() {

    /**
     * Null when the arguments lack "data", in which case the title and intro stay empty and the
     * player is hidden.
     */
    private var data: Type? = null
    /**
     * Assigned in onCreate, so the order click, which can only happen after onCreateView, always
     * finds it set.
     */
    private lateinit var openCallback: ServiceDialogCallback

    companion object {
        /**
         * Type is stored as a Serializable, so it must implement Serializable.
         */
        fun newInstance(type: Type): ServiceDialogBottomSheet {
            val fragment = ServiceDialogBottomSheet()
            val args = Bundle()
            args.putSerializable("data", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "data" entry leaves data null. The next line requires the sheet to be shown as
        // a child of a fragment implementing ServiceDialogCallback; otherwise onCreate throws.
        data = arguments?.getSerializable("data") as Type?
        openCallback = parentFragment as ServiceDialogCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_service_dialog_bottom_sheet, container, false)
        val videoView = root.findViewById<YouTubePlayerView>(R.id.video_url)
        // Registers the player view as an observer of this fragment's lifecycle.
        lifecycle.addObserver(videoView)
        root.findViewById<RelativeLayout>(R.id.dismiss).setOnClickListener { dismiss() }

        // Copying the id into a local val lets the listener use it as a non-null value.
        val youtubeId = data?.youtubeId
        if (youtubeId != null) {
            videoView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    // cueVideo loads the video at 0 seconds without starting playback.
                    youTubePlayer.cueVideo(youtubeId, 0f)
                }
            })
        } else {
            // With no id, the player view is removed from layout instead of showing an empty
            // player.
            videoView.visibility = View.GONE
        }
        root.findViewById<FontTextView>(R.id.service_title).text = data?.name
        // A null intro becomes an empty string before HTML conversion.
        root.findViewById<FontTextView>(R.id.intro_text).text = UIUtil.fromHtml(data?.introText ?: "")
        root.findViewById<FancyButton>(R.id.order_now).setOnClickListener {
            // data can be null here, so the callback receives null when the sheet was built
            // without a Type.
            openCallback.onOpenService(data)
            dismiss()
        }
        return root
    }
}
