package ixvelio.app.remove.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import brush.BrushType
import com.google.android.material.slider.Slider
import databinding.ManualToolsBinding
import ixvelio.app.remove.R
import tabs.TabSelectionListener

/**
 * The manual tools: the Brush, Lasso and Restore tabs, the brush size (slider, minus and plus) and the lasso's
 * add and cut buttons. Each tab hands on its brush type.
 */
class ManualToolsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    @JvmField
    val binding: ManualToolsBinding

    var onTabChanged: ((Int) -> Unit)? = null
    var onBrushTypeChanged: ((BrushType) -> Unit)? = null

    /** Gets (touching, size): the size while the slider is held or a button changes it, then false on release. */
    var onBrushSizeChanged: ((Boolean, Number) -> Unit)? = null

    private var lassoType = BrushType.LASSO_PLUS

    init {
        orientation = VERTICAL
        inflate(context, R.layout.manual_tools, this)
        binding = ManualToolsBinding.bind(this)
        binding.brushGroup.referencedIds = intArrayOf(R.id.brush_minus, R.id.slider, R.id.brush_plus)
        binding.lassoGroup.referencedIds = intArrayOf(R.id.lasso_plus, R.id.lasso_minus)
        binding.slider.apply {
            valueFrom = 10f
            valueTo = 150f
            value = 70f
            addOnChangeListener { _, size, fromUser ->
                onBrushSizeChanged?.invoke(true, size)
                if (!fromUser) onBrushSizeChanged?.invoke(false, size)
            }
            addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {}

                override fun onStopTrackingTouch(slider: Slider) {
                    onBrushSizeChanged?.invoke(false, slider.value)
                }
            })
        }
        binding.brushMinus.setOnClickListener { binding.slider.value -= STEP }
        binding.brushPlus.setOnClickListener { binding.slider.value += STEP }
        binding.lassoPlus.setOnClickListener { chooseLasso(BrushType.LASSO_PLUS) }
        binding.lassoMinus.setOnClickListener { chooseLasso(BrushType.LASSO_MINUS) }
        binding.tabLayout.addOnTabSelectedListener(TabSelectionListener(this, 3))
        listOf(R.string.manual_tab_brush, R.string.manual_tab_lasso, R.string.restore)
            .forEach { binding.tabLayout.addTab(binding.tabLayout.newTab().setText(it)) }
    }

    private fun chooseLasso(type: BrushType) {
        lassoType = type
        refreshTools()
    }

    /** Hands on the brush type of the chosen tab. */
    fun refreshTools() {
        onBrushTypeChanged?.invoke(
            when (binding.tabLayout.getSelectedTabPosition()) {
                1 -> lassoType
                2 -> BrushType.RESTORE
                else -> BrushType.BRUSH
            }
        )
    }

    private companion object {
        const val STEP = 10f
    }
}
