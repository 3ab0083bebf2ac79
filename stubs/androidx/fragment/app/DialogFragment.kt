// Stand-in for AndroidX DialogFragment: a fragment shown in a real dialog holding its view.
package androidx.fragment.app

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window

@Suppress("DEPRECATION")
open class DialogFragment : Fragment(), DialogInterface.OnDismissListener {
    var dialog: Dialog? = null
        private set
    private var style = STYLE_NORMAL
    private var theme = 0
    private var dismissed = false

    fun setStyle(style: Int, theme: Int) {
        this.style = style
        this.theme = theme
    }

    open fun onCreateDialog(savedInstanceState: Bundle?): Dialog = Dialog(requireContext(), theme)

    /** The dialog is made before the view, so onCreateView can reach its window. */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val dialog = dialog ?: onCreateDialog(savedInstanceState).also {
            if (style == STYLE_NO_TITLE) it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setOnDismissListener(this)
            dialog = it
        }
        return dialog.layoutInflater
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        view?.let { if (it.parent == null) dialog.setContentView(it) }
        dialog.show()
    }

    override fun onStop() {
        super.onStop()
        dialog?.hide()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // AndroidX also calls onDismiss here when the fragment is not yet dismissed; this stub
        // never does.
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        dialog = null
    }

    fun show(manager: FragmentManager, tag: String?) {
        dismissed = false
        manager.manager.beginTransaction().add(this, tag).commit()
    }

    open fun dismiss() = dismissInternal(false)

    override fun onDismiss(dialog: DialogInterface) = dismissInternal(true)

    private fun dismissInternal(fromOnDismiss: Boolean) {
        if (dismissed) return
        dismissed = true
        dialog?.let {
            it.setOnDismissListener(null)
            it.dismiss()
            if (!fromOnDismiss) onDismiss(it)
        }
        // Always allows state loss, whereas AndroidX's dismiss() removes the fragment with
        // commit().
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    companion object {
        const val STYLE_NORMAL = 0
        const val STYLE_NO_TITLE = 1
    }
}
