package app.ui.deferred

import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.a_2
import androidx.compose.ui.platform.u0_2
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
import layout.LayoutResult
import locals.LocalKey
import locals.LocalManager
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
	private fun run(tag: Int, target: Any?) = TaggedLambda(tag, target)()

	@Test
	fun pressIsDelayedInScrollableContainerOrUnderDelayingViewGroup() {
		val inScroll = ClickableNode()
		a_2().apply { locals[ScrollLocals.container] = true }.add(a_2(inScroll))
		assertEquals(true, run(2, inScroll))
		val node = ClickableNode()
		val view = View(ApplicationProvider.getApplicationContext())
		a_2().apply { locals[u0_2.f] = view }.add(a_2(node))
		val frame = FrameLayout(view.context).apply { addView(view) }
		assertEquals(false, run(2, node))
		ScrollView(view.context).addView(frame)
		assertEquals(true, run(2, node))
	}

	@Test
	fun focusableRequestsFocusForItsFirstTarget() {
		val own = FocusTarget()
		val focusable = FocusableNode(own)
		a_2(focusable)
		assertEquals(true, run(3, focusable))
		assertEquals(Active, own.focusState())
		val child = FocusTarget()
		val parent = FocusableNode()
		a_2(parent).add(a_2(child))
		assertEquals(true, run(3, parent))
		assertEquals(listOf(Inactive, Active), listOf(own.focusState(), child.focusState()))
		// A target that cannot take focus hands it to the first one below that can
		val blocked = FocusTarget()
		val entered = FocusTarget()
		val entering = FocusableNode(blocked)
		a_2(FocusPropertiesNode(false), entering).add(a_2(entered))
		assertEquals(true, run(3, entering))
		assertEquals(listOf(Inactive, Active), listOf(blocked.focusState(), entered.focusState()))
		val lone = FocusableNode()
		a_2(lone)
		assertEquals(false, run(3, lone))
		assertThrows(IllegalStateException::class.java) { run(3, FocusableNode()) }
	}

	@Test
	fun selectionResetClearsPendingValueAndInvalidates() {
		for ((tag, node) in listOf(5 to SelectionNode(), 6 to SelectionSessionNode())) {
			val layoutNode = a_2(node)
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
		a_2(properties, eventNode, target)
		target.state = Active
		val quietEvents = ArrayList<Any>()
		val quiet = FocusTarget()
		a_2(FocusEventNode { quietEvents.add(it) }, quiet)
		val invalidator = FocusInvalidator()
		invalidator.propertiesNodes.add(properties)
		invalidator.eventNodes.add(eventNode)
		invalidator.targetNodes.add(quiet)
		run(9, invalidator)
		// The properties node found the target, which then lost focus; its event node deferred to it
		assertEquals(listOf(Inactive), events)
		assertEquals(emptyList<Any>(), quietEvents)
		assertTrue(invalidator.targetNodes.isEmpty())
		run(10, target)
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
		val provider = a_2()
		provider.add(a_2(consumer, other))
		val manager = LocalManager()
		manager.removed.add(provider)
		manager.removedKeys.add(key)
		manager.inserted.add(consumer)
		manager.insertedKeys.add(key)
		run(14, manager)
		assertEquals(1, refreshes)
		assertEquals("default", consumer.values[key])
		assertTrue(other.values.isEmpty())
		assertEquals(0, manager.removed.size + manager.inserted.size)
	}

	@Test
	fun childrenNotPlacedAgainAreMarkedAndAnOrderChangeInvalidatesTheParent() {
		val parent = a_2()
		val children = List(3) { a_2().also(parent::add) }
		val (a, b, c) = children
		run(15, parent.V.measureDelegate)
		assertEquals(listOf(0, 1, 2), children.map { it.o() })
		parent.zOrderInvalid = false
		parent.innerCoordinator.layerInvalid = false
		parent.innerCoordinator.result = LayoutResult {
			c.V.measureDelegate.place()
			a.V.measureDelegate.place()
		}
		run(15, parent.V.measureDelegate)
		assertEquals(listOf(1, Int.MAX_VALUE, 0), children.map { it.o() })
		assertEquals(listOf(true, false, true), children.map { it.V.measureDelegate.isPlaced })
		assertTrue(parent.zOrderInvalid && parent.innerCoordinator.layerInvalid)
	}

	@Test
	fun observedLayoutBlockRunsAndItsReadsAskForMeasurement() {
		val state = mutableStateOf(0)
		var runs = 0
		val layoutNode = a_2()
		layoutNode.V.layoutBlock = { runs += 1 + state.value }
		run(16, layoutNode.V)
		assertEquals(1, runs)
		state.value = 1
		Snapshot.sendApplyNotifications()
		run(8, layoutNode.V.snapshotObserver())
		assertTrue(layoutNode.measureInvalid)
	}

	@Test
	fun wrappingLayerIsInvalidatedAndUpdateBlockGetsTheSharedObject() {
		val outer = Coordinator({})
		run(17, Coordinator({}, outer))
		assertTrue(outer.layerInvalid)
		var handed: Any? = null
		run(18, { update: Any? -> handed = update })
		assertSame(Coordinator.LAYER_UPDATE, handed)
	}
}
