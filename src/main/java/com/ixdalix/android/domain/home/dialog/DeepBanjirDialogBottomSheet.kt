/*
 * Shows a bottom sheet for one service Type: its name, an optional YouTube video and an order
 * button that hands the Type to the parent fragment. newInstance stores the Type as a Serializable
 * argument. onCreate reads it back and binds the parent fragment as ServiceDialogCallback, and
 * onCreateView fills the views from it. Each time the sheet is shown, onCreateDialog forces it
 * fully expanded. The player view is registered as a lifecycle observer of the fragment.
 */
package com.ixdalix.android.domain.home.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.local.domain.service.model.Type
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import mehdi.sakout.fancybuttons.FancyButton

class DeepBanjirDialogBottomSheet : BottomSheetDialogFragment() {

    /**
     * Null only until onCreate reads the arguments; if it stays null, onCreateView skips all
     * binding and the order button gets no click handler.
     */
    private var data: Type? = null
    private lateinit var dismissButton: RelativeLayout
    private lateinit var videoView: YouTubePlayerView
    private lateinit var serviceTitle: FontTextView
    private lateinit var openCallback: ServiceDialogCallback
    private lateinit var orderButton: FancyButton

    companion object {
        fun newInstance(type: Type): DeepBanjirDialogBottomSheet {
            val fragment = DeepBanjirDialogBottomSheet()

            val args = Bundle()
            args.putSerializable("data", type)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if arguments exist but hold no "data" entry, so the sheet must be
            // created through newInstance.
            data = (it.getSerializable("data") as Type?)!!
        }
        // Requires a parent fragment implementing ServiceDialogCallback; without one this cast
        // fails in onCreate.
        openCallback = parentFragment as ServiceDialogCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root =
            inflater.inflate(R.layout.fragment_deep_banjir_dialog_bottom_sheet, container, false)
        dismissButton = root.findViewById(R.id.dismiss)
        videoView = root.findViewById(R.id.video_url)
        serviceTitle = root.findViewById(R.id.service_title)
        orderButton = root.findViewById(R.id.order_now)

        // Lifecycle
        lifecycle.addObserver(videoView)

        // Set on click dismiss
        dismissButton.setOnClickListener { this.dismiss() }

        // All view binding below depends on a Type being present.
        data?.let { type ->

            if (type.youtubeId != null) {
                // The player is shown only for a Type with a youtubeId; otherwise the view is
                // hidden and no listener is added.
                videoView.visibility = View.VISIBLE
                // Only onReady does work; every other callback of the listener interface is left
                // empty.
                videoView.addYouTubePlayerListener(object : YouTubePlayerListener {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        // loadVideo starts playback from second 0, so the pause right after leaves
                        // the video loaded without playing. The !! on youtubeId holds because this
                        // listener is added only when it was non-null.
                        youTubePlayer.loadVideo(data!!.youtubeId!!, 0F)
                        youTubePlayer.pause()
                    }

                    override fun onApiChange(youTubePlayer: YouTubePlayer) {
                        //no-op
                    }

                    override fun onCurrentSecond(
                        youTubePlayer: YouTubePlayer,
                        second: Float
                    ) {
                        //no-op
                    }

                    override fun onError(
                        youTubePlayer: YouTubePlayer,
                        error: PlayerConstants.PlayerError
                    ) {
                        //no-op
                    }

                    override fun onPlaybackQualityChange(
                        youTubePlayer: YouTubePlayer,
                        playbackQuality: PlayerConstants.PlaybackQuality
                    ) {
                        //no-op
                    }

                    override fun onPlaybackRateChange(
                        youTubePlayer: YouTubePlayer,
                        playbackRate: PlayerConstants.PlaybackRate
                    ) {
                        //no-op
                    }

                    override fun onStateChange(
                        youTubePlayer: YouTubePlayer,
                        state: PlayerConstants.PlayerState
                    ) {
                        //no-op
                    }

                    override fun onVideoDuration(
                        youTubePlayer: YouTubePlayer,
                        duration: Float
                    ) {
                        //no-op
                    }

                    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
                        //no-op
                    }

                    override fun onVideoLoadedFraction(
                        youTubePlayer: YouTubePlayer,
                        loadedFraction: Float
                    ) {
                        //no-op
                    }
                })
            } else {
                videoView.visibility = View.GONE
            }

            serviceTitle.text = type.name
            orderButton.setOnClickListener {
                // Passes data, the same Type shown in this sheet, to the parent before closing the
                // sheet.
                openCallback.onOpenService(data)
                this.dismiss()
            }

        }
        return root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog =
            super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The bottom sheet container is looked up in the show listener, after the dialog's content
        // exists.
        dialog.setOnShowListener { shownDialog ->
            val d = shownDialog as BottomSheetDialog
            val bottomSheet: FrameLayout =
                d.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behaviour: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
            // Opens the sheet at full height instead of the collapsed peek height.
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

}
