/*
 * Builds small node trees by hand and checks what each tag returns and which flags and states it
 * leaves on them. FocusOwner is a single object, so focus moved in one step stays with that target
 * for the steps after it.
 */
package app.ui.deferred

import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4

import focus.FocusEventNode
import focus.FocusInvalidator
import focus.FocusPropertiesNode
import focus.FocusStatus.Active
import focus.FocusStatus.Inactive
import focus.FocusTarget
import foundation.ClickableNode
import foundation.FocusableNode
import layout.CompatNode
import layout.Coordinator
import layout.LayoutNode
import layout.LayoutResult
import locals.LocalKey
import locals.LocalManager
import platform.PlatformLocals
import scroll.ScrollLocals
import selection.SelectionNode
import selection.SelectionSessionNode

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The tags that work on the node tree: 2, 3, 5, 6, 9, 10, 14 to 18. */
@RunWith(AndroidJUnit4::class)
class NodeTreeTagsTest {
	/**
	 * Invokes the tagged lambda once and returns its result untyped.
	 */
	private fun run(tag: Int, target: Any?) = TaggedLambda(tag, target)()

	@Test
	fun pressIsDelayedInScrollableContainerOrUnderDelayingViewGroup() {
		val inScroll = ClickableNode()
		// The parent layout node provides the scroll-container local, so its child's clickable
		// reads true.
		LayoutNode().apply { locals[ScrollLocals.container] = true }.add(LayoutNode(inScroll))
		assertEquals(true, run(2, inScroll))
		val node = ClickableNode()
		val view = View(ApplicationProvider.getApplicationContext())
		LayoutNode().apply { locals[PlatformLocals.view] = view }.add(LayoutNode(node))
		val frame = FrameLayout(view.context).apply { addView(view) }
		// A FrameLayout alone above the view does not delay presses.
		assertEquals(false, run(2, node))
		ScrollView(view.context).addView(frame)
		// Once a ScrollView wraps the FrameLayout, the same node gets true.
		assertEquals(true, run(2, node))
	}

	@Test
	fun focusableRequestsFocusForItsFirstTarget() {
		val own = FocusTarget()
		val focusable = FocusableNode(own)
		LayoutNode(focusable)
		// A target among the focusable's own delegates takes focus.
		assertEquals(true, run(3, focusable))
		assertEquals(Active, own.focusState())
		val child = FocusTarget()
		val parent = FocusableNode()
		LayoutNode(parent).add(LayoutNode(child))
		assertEquals(true, run(3, parent))
		// Focus moved to the child's target, which left the first target Inactive.
		assertEquals(listOf(Inactive, Active), listOf(own.focusState(), child.focusState()))
		// A target that cannot take focus hands it to the first one below that can
		val blocked = FocusTarget()
		val entered = FocusTarget()
		val entering = FocusableNode(blocked)
		// The properties node heads the chain, so blocked's fetchProperties finds canFocus false
		// and focus passes to entered below.
		LayoutNode(FocusPropertiesNode(false), entering).add(LayoutNode(entered))
		assertEquals(true, run(3, entering))
		assertEquals(listOf(Inactive, Active), listOf(blocked.focusState(), entered.focusState()))
		val lone = FocusableNode()
		LayoutNode(lone)
		assertEquals(false, run(3, lone))
		// A focusable that was never put in a layout node fails with IllegalStateException.
		assertThrows(IllegalStateException::class.java) { run(3, FocusableNode()) }
	}

	@Test
	fun selectionResetClearsPendingValueAndInvalidates() {
		// Tags 5 and 6 behave the same for a plain selection node and a session node.
		for ((tag, node) in listOf(5 to SelectionNode(), 6 to SelectionSessionNode())) {
			val layoutNode = LayoutNode(node)
			node.pendingValue.value = 3
			assertEquals(true, run(tag, node))
			assertNull(node.pendingValue.value)
			assertTrue(layoutNode.measureInvalid && layoutNode.semanticsInvalid && layoutNode.drawInvalid)
		}
	}

	@Test
	fun focusInvalidationDispatchesChangedOrDeferredTargets() {
		val properties = FocusPropertiesNode(false)
		val events = ArrayList<Any>()
		val eventNode = FocusEventNode { events.add(it) }
		val target = FocusTarget()
		// The order is properties, event node, target, so the properties node sits ahead of the
		// target.
		LayoutNode(properties, eventNode, target)
		target.state = Active
		val quietEvents = ArrayList<Any>()
		val quiet = FocusTarget()
		// quiet is Inactive and nothing ahead of it blocks focus, so its state has nothing to
		// change.
		LayoutNode(FocusEventNode { quietEvents.add(it) }, quiet)
		val invalidator = FocusInvalidator()
		invalidator.propertiesNodes.add(properties)
		invalidator.eventNodes.add(eventNode)
		invalidator.targetNodes.add(quiet)
		run(9, invalidator)
		// The properties node found the target, which then lost focus; its event node deferred to it
		assertEquals(listOf(Inactive), events)
		assertEquals(emptyList<Any>(), quietEvents)
		// After tag 9 the queued targets are consumed.
		assertTrue(invalidator.targetNodes.isEmpty())
		run(10, target)
		// Tag 10 recomputes the properties and picks up the false from the node ahead.
		assertFalse(target.properties.canFocus)
	}

	@Test
	fun localConsumersAreRefreshedOnceEach() {
		val key = LocalKey("default")
		var refreshes = 0
		val consumer = object : CompatNode(key) {
			override fun refresh() {
				refreshes++
				super.refresh()
			}
		}
		val other = CompatNode(LocalKey(0))
		val provider = LayoutNode()
		// Both consumers sit in a child of provider, so they lie in the subtree of the removed
		// provider.
		provider.add(LayoutNode(consumer, other))
		val manager = LocalManager()
		// The same key is queued as removed at provider and as inserted at consumer.
		manager.removed.add(provider)
		manager.removedKeys.add(key)
		manager.inserted.add(consumer)
		manager.insertedKeys.add(key)
		run(14, manager)
		assertEquals(1, refreshes)
		// No layout node provides key, so the refresh stores its default.
		assertEquals("default", consumer.values[key])
		assertTrue(other.values.isEmpty())
		assertEquals(0, manager.removed.size + manager.inserted.size)
	}

	@Test
	fun childrenNotPlacedAgainAreMarkedAndAnOrderChangeInvalidatesTheParent() {
		val parent = LayoutNode()
		val children = List(3) { LayoutNode().also(parent::add) }
		val (a, b, c) = children
		run(15, parent.layoutDelegate.measureDelegate)
		assertEquals(listOf(0, 1, 2), children.map { it.placeOrder() })
		// Clears the flags that the first pass left, so the check below reflects only the
		// reordering.
		parent.zOrderInvalid = false
		parent.innerCoordinator.layerInvalid = false
		// The new result places c before a and skips b.
		parent.innerCoordinator.result = LayoutResult {
			c.layoutDelegate.measureDelegate.place()
			a.layoutDelegate.measureDelegate.place()
		}
		run(15, parent.layoutDelegate.measureDelegate)
		// Numbering restarts at 0 each pass: c gets 0, a gets 1, and unplaced b returns to
		// Int.MAX_VALUE.
		assertEquals(listOf(1, Int.MAX_VALUE, 0), children.map { it.placeOrder() })
		assertEquals(listOf(true, false, true), children.map { it.layoutDelegate.measureDelegate.isPlaced })
		assertTrue(parent.zOrderInvalid && parent.innerCoordinator.layerInvalid)
	}

	@Test
	fun observedLayoutBlockRunsAndItsReadsAskForMeasurement() {
		val state = mutableStateOf(0)
		var runs = 0
		val layoutNode = LayoutNode()
		// runs grows by 1 plus the state, so the block reads state whenever it runs.
		layoutNode.layoutDelegate.layoutBlock = { runs += 1 + state.value }
		run(16, layoutNode.layoutDelegate)
		assertEquals(1, runs)
		state.value = 1
		// Sends the write to the apply observers so that tag 8 can drain it.
		Snapshot.sendApplyNotifications()
		run(8, layoutNode.layoutDelegate.snapshotObserver())
		assertTrue(layoutNode.measureInvalid)
	}

	@Test
	fun wrappingLayerIsInvalidatedAndUpdateBlockGetsTheSharedObject() {
		val outer = Coordinator({})
		// The inner coordinator's wrappedBy is outer, and tag 17 invalidates that outer layer.
		run(17, Coordinator({}, outer))
		assertTrue(outer.layerInvalid)
		var handed: Any? = null
		run(18, { update: Any? -> handed = update })
		assertSame(Coordinator.LAYER_UPDATE, handed)
	}
}
