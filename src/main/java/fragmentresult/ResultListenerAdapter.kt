package fragmentresult

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

/** Hands a fragment result on to [callback] (kind 4: the premium sheet's Boolean "bundle_premium_result"). */
class ResultListenerAdapter(kind: Int, private val callback: (Any?) -> Unit) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) = callback(result.getBoolean("bundle_premium_result"))
}
