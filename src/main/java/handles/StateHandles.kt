/*
 * ViewModelProvider keeps one StateHandles per ViewModelStore, so repeated calls with the same
 * owner return the same instance.
 */
package handles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** The state handles of a ViewModelStoreOwner, kept in its ViewModelStore. */
class StateHandles : ViewModel() {
	companion object {
		fun of(owner: ViewModelStoreOwner) = ViewModelProvider(owner)[StateHandles::class.java]
	}
}
