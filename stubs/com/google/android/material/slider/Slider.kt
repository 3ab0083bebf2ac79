// Stand-in for Material's Slider, on the framework's SeekBar: a value between valueFrom and valueTo, its change
// and touch listeners.
package com.google.android.material.slider

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

class Slider(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {
    private val changeListeners = mutableListOf<OnChangeListener>()
    private val touchListeners = mutableListOf<OnSliderTouchListener>()

    var valueFrom = 0f

    var valueTo: Float
        get() = valueFrom + max
        set(value) {
            max = (value - valueFrom).toInt()
        }

    var value: Float
        get() = valueFrom + progress
        set(value) {
            progress = (value - valueFrom).toInt()
        }

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                changeListeners.forEach { it.onValueChange(this@Slider, value, fromUser) }

            override fun onStartTrackingTouch(seekBar: SeekBar) = touchListeners.forEach { it.onStartTrackingTouch(this@Slider) }

            override fun onStopTrackingTouch(seekBar: SeekBar) = touchListeners.forEach { it.onStopTrackingTouch(this@Slider) }
        })
    }

    fun addOnChangeListener(listener: OnChangeListener) {
        changeListeners += listener
    }

    fun addOnSliderTouchListener(listener: OnSliderTouchListener) {
        touchListeners += listener
    }

    fun interface OnChangeListener {
        fun onValueChange(slider: Slider, value: Float, fromUser: Boolean)
    }

    interface OnSliderTouchListener {
        fun onStartTrackingTouch(slider: Slider)

        fun onStopTrackingTouch(slider: Slider)
    }
}
