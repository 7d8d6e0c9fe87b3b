/*
 * Each test builds its target directly and asserts either the object a tag returns or the state it
 * leaves. Several tags are expected to give the same instance on repeated calls.
 */
package app.ui.deferred

import android.content.Context
import android.content.ContextWrapper
import android.text.TextPaint
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager

import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavInflater
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4

import datastore.FileStore
import editing.EditingHandle
import editing.EditingSession
import focus.FocusTarget
import handles.StateHandles
import ime.ConnectionSource
import ime.InputMethodSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import lists.IndexTracker
import nested.ScrollDispatcher
import nested.ScrollNode
import paragraph.ParagraphLayout
import paragraph.WordBoundaries
import snapshot.StateObserver
import support.ContextProvider
import toggle.ToggleModel

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The tags that work on models, state, text input, the data store and navigation. */
@RunWith(AndroidJUnit4::class)
class TaggedLambdaTest {
	private val context = ApplicationProvider.getApplicationContext<Context>()

	private fun run(tag: Int, target: Any?) = TaggedLambda(tag, target)()

	@Test
	fun scopeIsMadeForTheContextOfTheScope() {
		val scope = CoroutineScope(Job())
		// The returned scope shares the given scope's coroutine context.
		assertSame(scope.coroutineContext, (run(0, scope) as CoroutineScope).coroutineContext)
	}

	@Test
	fun transitionDurationIsTheLongestOfAnimationsAndChildren() {
		fun animation(millis: Int) = AnimationEntry(TargetBasedAnimation(tween(millis), Float.VectorConverter, 0f, 1f))
		val child = TransitionModel(listOf(animation(400)), emptyList())
		// Durations are in nanoseconds: the longest of 300 ms, 500 ms and the child's 400 ms is
		// 500 ms, which is 500_000_000 ns.
		assertEquals(500_000_000L, run(1, TransitionModel(listOf(animation(300), animation(500)), listOf(child))))
		// With no animations and no children, the duration is 0.
		assertEquals(0L, run(1, TransitionModel(emptyList(), emptyList())))
	}

	@Test
	fun toggleFlipsTheFlag() {
		val toggle = ToggleModel()
		run(7, toggle)
		assertEquals(true, toggle.flag.value)
	}

	@Test
	fun changesMadeDuringAPassAreDeliveredInALaterOneAndANestedCallDeliversNothing() {
		val state = mutableStateOf(0)
		val delivered = ArrayList<Any>()
		lateinit var observer: StateObserver
		observer = StateObserver {
			delivered.add(it)
			if (delivered.size == 1) {
				// A write applied during the first delivery is delivered in a later pass of the
				// same call.
				state.value = 2
				Snapshot.sendApplyNotifications()
			} else {
				// A nested call from onChanged must deliver nothing, or delivered would grow past
				// two.
				run(8, observer)
			}
		}
		val block = { state.value; Unit }
		observer.observe(block)
		state.value = 1
		Snapshot.sendApplyNotifications()
		run(8, observer)
		// One top-level call delivers block twice: first for the write of 1, then for the write of
		// 2.
		assertEquals(listOf<Any>(block, block), delivered)
	}

	@Test
	fun indexStepsOnlyWhileItEqualsTheTrackedOne() {
		val tracker = IndexTracker(4, 4)
		run(11, tracker)
		// The first call steps 4 to 5. The second finds 5 unequal to the tracked 4 and leaves it.
		run(11, tracker)
		assertEquals(5, tracker.indexState.firstRecord.value)
	}

	@Test
	fun nestedScrollScopeIsMadeOnceForTheNodeAndItsDispatcher() {
		val node = ScrollNode()
		val scope = run(13, node)
		assertSame(scope, run(13, node))
		// The dispatcher hands out the node's scope, so both tags give one scope.
		assertSame(scope, run(12, ScrollDispatcher(node)))
	}

	@Test
	fun paragraphGivesItsWordBoundaries() {
		val paint = TextPaint()
		// Boundaries fall at both ends of each word, so the space lies between 5 and 6.
		assertEquals(listOf(0, 5, 6, 11), (run(20, ParagraphLayout("Hello world", paint)) as WordBoundaries).boundaries)
	}

	@Test
	fun textInputGivesHandleInputMethodManagerAndConnection() {
		val view = View(context)
		assertSame(view, (run(21, EditingSession(view)) as EditingHandle).host)
		// Tag 22 gives the context's own InputMethodManager service.
		assertSame(context.getSystemService(InputMethodManager::class.java), run(22, InputMethodSource(view)))
		assertTrue(run(23, ConnectionSource(view)) is BaseInputConnection)
	}

	@Test
	fun storeGivesItsFileAndASecondStoreOnThePathThrows() {
		val file = File.createTempFile("store", ".preferences_pb")
		assertSame(file, run(24, FileStore { file }))
		// A new File object on the same path counts as the same file, so the second store throws.
		assertThrows(IllegalStateException::class.java) { run(24, FileStore { File(file.path) }) }
	}

	@Test
	fun ownerKeepsOneStateHandles() {
		val owners = List(2) {
			object : ViewModelStoreOwner {
				override val viewModelStore = ViewModelStore()
			}
		}
		assertSame(run(25, owners[0]), run(25, owners[0]))
		// Each owner has its own store, so the two owners get different instances.
		assertNotSame(run(25, owners[0]), run(25, owners[1]))
	}

	@Test
	fun navigationAndContextProviders() {
		assertTrue(run(26, NavController(context)) is NavInflater)
		// The provider keeps the application context, which here is context itself.
		assertSame(context, (run(27, ContextWrapper(context)) as ContextProvider).context)
	}

	@Test
	fun onlyComposableBackStackEntriesAreKeptInOrder() {
		// NavDestination's argument is its navigator name. Only the "composable" destinations pass
		// the filter, and they keep their order.
		val entries = listOf("composable", "navigation", "composable").map { NavBackStackEntry.create(context, NavDestination(it)) }
		assertEquals(listOf(entries[0], entries[2]), run(4, mutableStateOf(entries)))
	}

	@Test
	fun targetOfAnotherTypeFailsOnTheFirstCall() {
		// Tag 7 casts its target, so a FocusTarget fails as soon as the tag runs.
		assertThrows(ClassCastException::class.java) { run(7, FocusTarget()) }
	}
}
