/*
 * Shows one video record in a bottom sheet. The record travels as a parcelable argument, is read
 * back in onCreate, and onCreateView binds its title, HTML description and YouTube id to the
 * inflated views. The YouTube view is registered as a lifecycle observer of the fragment, and the
 * video is loaded only once the player reports ready. When the dialog is shown, its sheet
 * container is forced into the expanded state.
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
import com.ixdalix.android.service.rest.response.home.VideoResponse
import com.ixdalix.android.util.UIUtil
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class VideoDialogBottomSheet : BottomSheetDialogFragment() {
    companion object {
        /**
         * Build the sheet here rather than with the constructor so the record rides in the
         * arguments bundle; the "data" key must match the one read in onCreate.
         */
        fun newInstance(video: VideoResponse) : VideoDialogBottomSheet {
            val bundle = Bundle()
            bundle.putParcelable("data", video)

            val fragment = VideoDialogBottomSheet()
            fragment.arguments = bundle

            return fragment
        }
    }

    private lateinit var dismissButton : RelativeLayout
    private lateinit var videoView : YouTubePlayerView
    private lateinit var videoTitle : FontTextView
    private lateinit var videoDescription : FontTextView

    /**
     * Stays null when no arguments were set, in which case onCreateView leaves the player, title
     * and description unbound.
     */
    private var video : VideoResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments != null) {
            video = requireArguments().getParcelable("data")
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_video_dialog, container, false)

        dismissButton = view.findViewById(R.id.dismiss)
        dismissButton.setOnClickListener {
            dismiss()
        }

        videoView = view.findViewById(R.id.video_url)
        videoTitle = view.findViewById(R.id.title)
        videoDescription = view.findViewById(R.id.description)
        // Registering the player view as an observer lets it react to the fragment's lifecycle
        // events instead of being driven by hand.
        lifecycle.addObserver(videoView)

        // The lambda parameter shadows the nullable field with a non-null value that the player
        // callbacks capture.
        video?.let { video ->
            videoView.addYouTubePlayerListener(object : YouTubePlayerListener {
                // Only onReady does any work; the listener interface requires every callback, so
                // the rest are left empty.
                override fun onApiChange(youTubePlayer: YouTubePlayer) {

                }

                override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {

                }

                override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {

                }

                override fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlayerConstants.PlaybackQuality) {

                }

                override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlayerConstants.PlaybackRate) {

                }

                override fun onReady(youTubePlayer: YouTubePlayer) {
                    // Loading from second 0 and pausing at once leaves the video at its start
                    // instead of playing as soon as the sheet opens.
                    youTubePlayer.loadVideo(video.youtube_id, 0f)
                    youTubePlayer.pause()
                }

                override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {

                }

                override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {

                }

                override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {

                }

                override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {

                }
            })

            videoTitle.text = video.video_name
            // The description is treated as HTML markup and goes through UIUtil.fromHtml rather
            // than being set as raw text.
            videoDescription.text = UIUtil.fromHtml(video.video_description)
        }

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Open the sheet fully expanded as soon as it is shown
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            // design_bottom_sheet is the Material library's sheet container id; the non-null
            // assertion throws if the dialog layout lacks it.
            val parentLayout = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            BottomSheetBehavior.from(parentLayout!!).setState(BottomSheetBehavior.STATE_EXPANDED)
        }

        return dialog
    }
}
