// Stand-in for Material's BottomSheetDialogFragment, under the name the code calls: a dialog fragment.
package pc

import androidx.fragment.app.DialogFragment

open class g_2 : DialogFragment()
