// Stand-in for Navigation's NavHostController: a back stack of routes that NavHost shows the top of.
package androidx.navigation

import androidx.compose.runtime.mutableStateOf

class NavHostController {
    internal val backStack = mutableStateOf(emptyList<String>())

    fun navigate(route: String) {
        backStack.value = backStack.value + route
    }

    fun popBackStack(): Boolean {
        val stack = backStack.value
        if (stack.size <= 1) return false
        backStack.value = stack.dropLast(1)
        return true
    }
}
