/*
 * Wraps the view of a Google Maps SupportMapFragment in a transparent FrameLayout that calls a
 * listener on each touch down and touch up, before the map gets the event. onCreateView builds the
 * map view through the superclass, places it inside the wrapper so that it fills the wrapper, and
 * returns the wrapper as the fragment's view. setListener stores the listener, and the wrapper's
 * dispatchTouchEvent reads it.
 */
package com.ixdalix.android.common.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.SupportMapFragment

class WorkaroundMapFragment: SupportMapFragment() {

    /**
     * Because this is lateinit, setListener must run before the first touch down or up reaches the
     * wrapper, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var touchListener: OnTouchListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = super.onCreateView(inflater, container, savedInstanceState)

        // Wraps the map's own view as its parent, so it sees every touch first.
        // Transparent, so the map stays visible.
        val mTouchView = TouchableWrapper(requireActivity()).apply {
            setBackgroundColor(ResourcesCompat.getColor(
                                   this@WorkaroundMapFragment.resources,
                                   android.R.color.transparent,
                                   null
                               )
            )
        }

        mTouchView.addView(view, ViewGroup.LayoutParams(
                                          ViewGroup.LayoutParams.MATCH_PARENT,
                                          ViewGroup.LayoutParams.MATCH_PARENT
                                      )
        )

        return mTouchView
    }

    fun setListener(touchListener: OnTouchListener) {
        this.touchListener = touchListener
    }

    interface OnTouchListener {
        fun onTouch()
    }

    // Transparent overlay that reports touch down and up to the listener before normal dispatch
    inner class TouchableWrapper(context: Context) : FrameLayout(context) {
        /**
         * An inner class, so it can read the fragment's touchListener. Move, cancel and other
         * actions pass through without a callback.
         */
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchListener.onTouch()
                }
                MotionEvent.ACTION_UP -> {
                    touchListener.onTouch()
                }
            }
            // The event always goes on to the map, so the listener sees touches without consuming
            // them.
            return super.dispatchTouchEvent(event)
        }
    }

}
