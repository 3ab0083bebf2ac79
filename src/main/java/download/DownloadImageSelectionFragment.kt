/*
 * Builds its sheet in code as a vertical column of two buttons whose clicks reach the caller's
 * onWatchAdClick and onUpgradeClick. Each button dismisses the sheet before calling its hook.
 */
package download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ixvelio.app.remove.R

/** The save tier popup: watch an ad to save in high quality, or upgrade to premium. Either choice closes it. */
class DownloadImageSelectionFragment : BottomSheetDialogFragment() {
    var onWatchAdClick: (() -> Unit)? = null
    /**
     * The upgrade hook takes a Unit argument, and its button always passes Unit.
     */
    var onUpgradeClick: ((Unit) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(button(R.string.download_watch_ad) { onWatchAdClick?.invoke() })
            addView(button(R.string.download_upgrade) { onUpgradeClick?.invoke(Unit) })
        }

    private fun button(text: Int, onClick: () -> Unit) = Button(requireContext()).apply {
        setText(text)
        setOnClickListener {
            // Dismiss runs before the hook, so with a null hook a tap still closes the sheet.
            dismiss()
            onClick()
        }
    }
}
