/*
 * Lists every BreakIterator word boundary of the text; for "Hello world" the list is 0, 5, 6 and
 * 11, and collection stops before DONE.
 */
package paragraph

import java.text.BreakIterator
import java.util.Locale

/** The word boundaries of text in locale, from its start to its end. */
class WordBoundaries(locale: Locale, text: CharSequence) {
	val boundaries: List<Int> = BreakIterator.getWordInstance(locale).run {
		setText(text.toString())
		generateSequence(first()) { next().takeIf { it != BreakIterator.DONE } }.toList()
	}
}
