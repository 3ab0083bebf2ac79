/*
 * Builds the editor screen: the editor view gets its template and decoded photo from the intent
 * and starts drawing with the backdrop controller. The Cloths tab's controller wraps that same
 * backdrop controller. Tab changes go to a TabSelectionListener bound to this activity.
 */
package ixvelio.app.remove.passportmaker.screen.editor

import android.os.Bundle
import androidx.activity.ComponentActivity
import util.DataHelpers
import databinding.ActivityPassportMakerEditorBinding
import ixvelio.app.remove.R
import ixvelio.app.remove.passportmaker.screen.editor.backdrop.BackdropController
import ixvelio.app.remove.passportmaker.screen.editor.cloth.ClothController
import tabs.TabSelectionListener

/**
 * The passport editor: the cut-out (the intent's data, a file) on the "template" extra's frame, with the Backdrop
 * and Cloths tabs; the Backdrop tab is chosen first.
 */
class PassportMakerEditorActivity : ComponentActivity() {
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityPassportMakerEditorBinding.inflate(layoutInflater) }

    /**
     * Lazy because getColor needs the activity's resources, which are not available while its
     * fields are initialised.
     */
    @JvmField
    val backdropController = lazy { BackdropController(getColor(R.color.white)) }

    /**
     * Reading this value also creates backdropController, whose drawing the Cloths view starts
     * with.
     */
    @JvmField
    val clothController = lazy { ClothController(backdropController.value, getColor(R.color.passport_cloth)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.editorView.apply {
            template = intent.getParcelableExtra("template")
            // No data or no path leaves photo null, and the editor view then draws nothing.
            photo = intent.data?.path?.let { DataHelpers.decodeBitmap(this@PassportMakerEditorActivity, it) }
            // Set last: the controller setter invalidates, so the first draw already has the photo
            // and template.
            controller = backdropController.value
        }
        binding.tabLayout.apply {
            addTab(newTab().setText(R.string.passport_maker_backdrop))
            addTab(newTab().setText(R.string.passport_maker_cloths))
        }
        // The listener is added after both tabs exist, so selecting the first tab on addTab does
        // not reach it.
        binding.tabLayout.addOnTabSelectedListener(TabSelectionListener(this, 4))
    }
}
