package editing

import android.view.View

/** Text editing in the view host. */
class EditingSession(val host: View)

/** A handle on the editing in host. */
class EditingHandle(val host: View)
