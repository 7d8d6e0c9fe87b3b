package navigation

import android.content.Context

import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavigatorProvider

typealias BackStackEntry = androidx.navigation.NavBackStackEntry

typealias GraphInflater = androidx.navigation.NavInflater

/** The navigation of an app: its context and the navigators that it knows, graphs among them. */
class NavigationController(val context: Context) {
	val navigators = NavigatorProvider().apply { addNavigator(NavGraphNavigator(this)) }
}
