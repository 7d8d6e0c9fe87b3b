/*
 * Holds a paragraph's text and the TextPaint it was measured with, each behind a small wrapper.
 */
package paragraph

import android.text.TextPaint

/** A paragraph: the paint it was measured with and its text. */
class ParagraphLayout(text: CharSequence, paint: TextPaint) {
	class Intrinsics(val paint: TextPaint)

	class TextLayout(private val text: CharSequence) {
		fun text() = text
	}

	val intrinsics = Intrinsics(paint)
	val layout = TextLayout(text)
}
