// Stand-in for Material's BottomSheetDialogFragment: a dialog fragment.
package com.google.android.material.bottomsheet

import androidx.fragment.app.DialogFragment

open class BottomSheetDialogFragment : DialogFragment()
