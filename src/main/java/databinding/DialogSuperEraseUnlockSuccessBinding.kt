package databinding

import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton

/** The views of layout dialog_super_erase_unlock_success, bound by SuperEraseUnlockSuccessDialog. */
class DialogSuperEraseUnlockSuccessBinding(val root: LinearLayout, val buttonOk: MaterialButton)
