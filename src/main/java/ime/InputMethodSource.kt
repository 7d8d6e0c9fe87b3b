package ime

import android.view.View

/** The view whose input method is asked for. */
class InputMethodSource(val view: View)

/** The view that an input connection is made for. */
class ConnectionSource(val view: View)
