/*
 * Logs each watch click at info level under the class name as tag.
 */
package viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel

/** State of the start menu; records the menu's clicks. */
class StartViewModel : ViewModel() {
    fun onWatchClick() {
        Log.i("StartViewModel", "Watch clicked")
    }
}
