/*
 * Shows one item's name, description, price and a quantity counter, with minus and plus image
 * buttons that change the counter in steps set by a starter amount. Each click changes counter
 * first, then calls the item click listener with the stored position, then refreshes the count
 * text and minus icon through updateUI. Callers set it up through setStarter, setPosition,
 * setListener, setLabel and setDescription. setListener must run before either button is clicked.
 */
package com.ixdalix.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener

class NewNumberPickerView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /**
     * Current quantity. setValue accepts any Int, while the buttons only move it to zero or to
     * values at or above starterCounter.
     */
    private var counter = 0
    /**
     * Smallest nonzero quantity the buttons produce. With starter 3, plus from 0 gives 3 and then
     * 4, and minus from 3 gives 0.
     */
    private var starterCounter = 1
    /**
     * Index passed to the click listener. It stays -1 until setPosition is called.
     */
    private var pos = -1

    private val itemName: FontTextView
    private val itemDesc: FontTextView
    private val itemPrice: FontTextView
    private val itemPcs: FontTextView
    private val min: ImageView
    private val plus: ImageView
    /**
     * Uninitialised until setListener runs, so a button click before that throws.
     */
    private lateinit var clickListener: ItemClickListener

    init {
        inflate(context, R.layout.view_new_number_picker, this)
        itemName = findViewById(R.id.item_name)
        itemDesc = findViewById(R.id.item_description)
        itemPrice = findViewById(R.id.item_price)
        itemPcs = findViewById(R.id.item_pcs)
        min = findViewById(R.id.min)
        plus = findViewById(R.id.plus)

        min.setOnClickListener {
            if (counter > 0) {
                // At or below the starter amount the count drops straight to zero
                if (counter > starterCounter) {
                    counter -= 1
                } else {
                    counter = 0
                }
                // The listener runs after counter changes but before the label is refreshed, so
                // getValue already returns the new count.
                clickListener.onItemClick(pos)
                updateUI()
            }
        }

        plus.setOnClickListener {
            // Below the starter amount the count jumps straight to it
            if (counter < starterCounter) {
                counter = starterCounter
            } else {
                counter += 1
            }

            clickListener.onItemClick(pos)
            updateUI()
        }
    }

    fun setStarter(starter: Int?) {
        if (starter != null) {
            starterCounter = starter
        }
    }

    fun setValue(value: Int) {
        counter = value
        updateUI()
    }

    fun getValue(): Int {
        return counter
    }

    fun setPosition(pos: Int) {
        this.pos = pos
    }

    // Property forms of the accessors above, which callers use as well.
    var value: Int
        @JvmName("value") get() = getValue()
        @JvmName("value") set(value) = setValue(value)
    var position: Int
        @JvmName("position") get() = pos
        @JvmName("position") set(pos) = setPosition(pos)

    fun setListener(listener: ItemClickListener) {
        this.clickListener = listener
    }

    fun setLabel(name: String, price: String) {
        itemName.text = name
        itemPrice.text = price
    }

    fun setDescription(description: String?) {
        if (description != null) {
            itemDesc.text = description
            itemDesc.visibility = VISIBLE
        } else itemDesc.visibility = GONE
    }

    fun updateUI() {
        itemPcs.text = counter.toString()
        if (counter == 0)
            min.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_min_full_circle))
        else
            min.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_min_full_circle_primary
                )
            )
    }
}
