package toggle

import androidx.compose.runtime.mutableStateOf
import runtime.ValueState

class ToggleModel(val flag: ValueState = mutableStateOf(false))
