/*
 * Shows an untitled, centered dialog with a rounded background and one OK button that dismisses
 * it. As soon as the fragment is created, it launches MarkSuperEraseUnlockedJob in its own
 * lifecycle scope to write the unlock flag.
 */
package app.remove.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import com.google.android.material.button.MaterialButton

import databinding.DialogSuperEraseUnlockSuccessBinding

import kotlinx.coroutines.launch

import ixvelio.app.remove.R

/**
 * Dialog shown after Super Erase has been unlocked.
 */
class SuperEraseUnlockSuccessDialog : DialogFragment() {

    var binding: DialogSuperEraseUnlockSuccessBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CenterDialog)
        // Runs in the fragment's lifecycle scope, so the write is cancelled if the fragment is
        // destroyed before it finishes.
        lifecycleScope.launch(block = MarkSuperEraseUnlockedJob())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        window?.setBackgroundDrawableResource(R.drawable.bg_rounded_action_sheet)
        val root = inflater.inflate(R.layout.dialog_super_erase_unlock_success, container, false)
        val buttonOk = ViewBindings.findChildViewById<MaterialButton>(root, R.id.button_ok)
        // The binding is built by hand, and a layout without button_ok fails here with an error
        // that names the missing id.
        if (buttonOk == null) {
            val resourceName = root.resources.getResourceName(R.id.button_ok)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        val binding = DialogSuperEraseUnlockSuccessBinding(root as LinearLayout, buttonOk)
        // The binding is stored before root is returned, so onViewCreated can find the button.
        return root.also { this.binding = binding }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val views = binding
        if (views != null) {
            val buttonOk = views.buttonOk
            if (buttonOk != null) {
                buttonOk.setOnClickListener { dismiss() }
            }
        }
    }
}
