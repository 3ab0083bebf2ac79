// Stand-in for koin-android's viewModel(): resolves the view model through koin-core, once per activity or fragment.
package org.koin.androidx.viewmodel.ext.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.context.GlobalContext

inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { viewModelStore.getOrPut(T::class.java.name) { GlobalContext.get().get<T>() } }
