/*
 * Holds one snapshot flag, false at the start, for tag 7 to flip.
 */
package toggle

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class ToggleModel(val flag: MutableState<Any?> = mutableStateOf(false))
