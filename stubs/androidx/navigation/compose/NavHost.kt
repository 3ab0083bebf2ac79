// Stand-in for Navigation Compose: NavHost shows the content of the route on top of the controller's back stack;
// the activity's Back pops that stack while it holds more than the start route.
package androidx.navigation.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

class NavGraphBuilder {
    internal val routes = LinkedHashMap<String, @Composable () -> Unit>()
}

fun NavGraphBuilder.composable(route: String, content: @Composable () -> Unit) {
    routes[route] = content
}

@Composable
fun rememberNavController(): NavHostController = remember { NavHostController() }

@Composable
fun NavHost(navController: NavHostController, startDestination: String, builder: NavGraphBuilder.() -> Unit) {
    val routes = NavGraphBuilder().apply(builder).routes
    remember { (currentComposer.context as ComponentActivity).backCallbacks += navController::popBackStack }
    val route = navController.backStack.value.lastOrNull() ?: startDestination.also {
        navController.backStack.value = listOf(it)
    }
    currentComposer.group(route) { routes.getValue(route)() }
}
