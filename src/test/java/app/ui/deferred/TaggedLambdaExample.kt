/*
 * Runs a few tags on fresh objects and prints each result next to the state it changed. It makes
 * no assertions.
 */
package app.ui.deferred

import android.text.TextPaint

import androidx.compose.runtime.mutableStateOf
import androidx.test.ext.junit.runners.AndroidJUnit4

import focus.FocusTarget
import foundation.FocusableNode
import layout.LayoutNode
import lists.IndexTracker
import paragraph.ParagraphLayout
import paragraph.WordBoundaries
import selection.SelectionNode
import toggle.ToggleModel

import org.junit.Test
import org.junit.runner.RunWith

/**
 * A short TaggedLambda example: builds a small node tree and a few targets, calls a handful of
 * tags and prints what they return. `mvn -B test -Dtest=TaggedLambdaExample`
 */
@RunWith(AndroidJUnit4::class)
class TaggedLambdaExample {
	@Test
	fun example() {
		// A focusable node whose focus target sits in a child layout node, beside a selection
		val target = FocusTarget()
		val focusable = FocusableNode()
		val selection = SelectionNode()
		val root = LayoutNode(focusable, selection)
		// The target sits in a child layout node, so tag 3 has to look below the focusable to find
		// it.
		root.add(LayoutNode(target))
		println("tag 3, focusable requests focus: ${TaggedLambda(3, focusable)()}, target is ${target.focusState()}")
		selection.pendingValue.value = "pending"
		println("tag 5, selection reset: ${TaggedLambda(5, selection)()}, pending value ${selection.pendingValue.value}, remeasure ${root.measureInvalid}")

		val toggle = ToggleModel()
		TaggedLambda(7, toggle)()
		println("tag 7, toggled flag: ${toggle.flag.value}")
		// The index and the tracked index are both 4, so tag 11 steps the index to 5.
		val tracker = IndexTracker(4, 4)
		TaggedLambda(11, tracker)()
		println("tag 11, index 4 tracked at 4 steps to ${tracker.indexState.firstRecord.value}")
		val paragraph = ParagraphLayout("Tagged lambdas run jobs", TextPaint())
		// The printed boundaries run from 0 to the text's length and fall on both sides of each
		// space.
		println("tag 20, word boundaries: ${(TaggedLambda(20, paragraph)() as WordBoundaries).boundaries}")
		println("tag 4, no back-stack entries give ${TaggedLambda(4, mutableStateOf(emptyList<Any>()))()}")
	}
}
