package download

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ixvelio.app.remove.R

/** Tells that the free saves are used up. */
class DownloadLimitDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(R.string.download_limit).setPositiveButton(android.R.string.ok, null).create()

    companion object {
        /** Shows the dialog for [service], tagged with it. */
        fun show(fm: FragmentManager, service: String) = DownloadLimitDialog().show(fm, service)
    }
}
