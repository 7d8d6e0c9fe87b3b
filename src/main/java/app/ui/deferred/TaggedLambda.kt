/*
 * Packs many small zero-argument actions into one function type: the integer tag picks a branch,
 * and the single target object is cast to whatever type that branch expects, so a tag paired with
 * a target of the wrong type fails with a ClassCastException. invoke is the entry point; it sends
 * some tags to booleanValue, tag 1 to longValue, and several tags to perform for side effects, and
 * it builds the remaining results inline. The branches cover a pressed-state delay check, focus
 * search and focus invalidation, state-observer notification, local-value propagation, child
 * placement, and factory calls for input, text, storage and navigation objects. No state is kept
 * beyond the two read-only fields.
 */
package app.ui.deferred

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.readable
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavInflater

import collection.ObjectVector
import datastore.FileStore
import editing.EditingHandle
import editing.EditingSession
import focus.FocusInvalidator
import focus.FocusOwner
import focus.FocusStatus
import focus.FocusTarget
import foundation.ClickableNode
import foundation.FocusableNode
import foundation.NodeCallbacks
import handles.StateHandles
import ime.ConnectionSource
import ime.InputMethodSource
import layout.ChildCallbacks
import layout.CompatNode
import layout.Coordinator
import layout.DelegatingNode
import layout.LayoutDelegate
import layout.LayoutNode
import layout.MeasureDelegate
import lists.IndexTracker
import locals.LocalManager
import modifier.ModifierNode
import modifier.Nodes
import nested.ScrollDispatcher
import nested.ScrollNode
import paragraph.ParagraphLayout
import paragraph.WordBoundaries
import platform.PlatformLocals
import scroll.ScrollLocals
import selection.SelectionNode
import selection.SelectionSessionNode
import snapshot.ScopeMap
import snapshot.StateObserver
import support.ContextProvider
import support.LocalReader
import toggle.ToggleModel

import java.util.Objects

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope

/**
 * Every member switches on tag and casts target to match, so the two must be chosen together when
 * the object is built; neither can change afterwards.
 */
class TaggedLambda(
	@JvmField val tag : Int,
	@JvmField val target : Any?,
) : Lambda<Any?>(0),
	() -> Any? {

	/**
	 * Every tag other than 2, 3 and 5 is handled as the SelectionSessionNode case, so a tag
	 * reaching this getter by mistake fails on the cast rather than returning a default.
	 */
	val booleanValue: Boolean
		get() = when (tag) {
			2 -> {
				val current = this.target as ClickableNode
				// When the scroll-container local reads true, the result is true at once and no
				// views are walked; otherwise the walk below decides.
				if (!(LocalReader.read(current, ScrollLocals.container) as Boolean)) {
					var view = LocalReader.read(current, PlatformLocals.view) as View
					var delayed = false
					// Walks up the view hierarchy looking for a parent that delays child presses.
					while (true) {
						val parent: ViewParent? = view.parent
						// The walk stops at a parent that is null or not a ViewGroup, leaving
						// delayed false.
						if (parent == null || parent !is ViewGroup) {
							break
						}
						// view advances before the check, so the next pass reads this parent's own
						// parent.
						view = parent
						if (parent.shouldDelayChildPressedState()) {
							delayed = true
							break
						}
					}
					delayed
				} else {
					true
				}
			}

			// Searches for one focus target, first on the node's own delegate chain and then among
			// its children, and then tries to focus it.
			3 -> {
				val focusable = this.target as FocusableNode
				var found: FocusTarget? = null
				// The node itself and its delegates are searched first; 0x400 is the kind bit of the searched nodes.
				var node: ModifierNode? = focusable.node
				var stack: ObjectVector<ModifierNode>? = null
				while (node != null) {
					if (node is FocusTarget) {
						found = node
						break
					}
					// For a delegating node, each delegate carrying the bit is a candidate. With
					// exactly one, it replaces node and is examined next. With two or more, the
					// node held so far and every later matching delegate are saved on the stack,
					// and node becomes null so the pop supplies the next one.
					if ((node.kindSet and 0x400) != 0 && node is DelegatingNode) {
						var delegate: ModifierNode? = node.delegate
						var count = 0
						while (delegate != null) {
							if ((delegate.kindSet and 0x400) != 0) {
								if (++count == 1) {
									node = delegate
								} else {
									if (stack == null) {
										stack = ObjectVector(arrayOfNulls<ModifierNode>(16))
									}
									if (node != null) {
										stack.add(node)
										node = null
									}
									stack.add(delegate)
								}
							}
							delegate = delegate.child
						}
						// count 1 means node was swapped for its only matching delegate, so the
						// loop restarts on it; counts of 0 or 2 and more fall through to the pop.
						if (count == 1) {
							continue
						}
					}
					// The stack may still be null here when no delegate chain had two or more
					// matches.
					node = Nodes.pop(stack)
				}
				if (found == null) {
					// Then the children, stopping at the first focus target.
					val root = focusable.node
					// This point is reached only when the node itself held no target; an
					// unattached root throws instead of searching its children.
					if (!root.isAttached) {
						throw IllegalStateException("visitChildren called on an unattached node")
					}
					val branches = ObjectVector(arrayOfNulls<ModifierNode>(16))
					val firstChild = root.child
					// With no direct child, Nodes.pushChildren seeds the search; otherwise only
					// the first child is pushed, and later nodes in that chain are reached through
					// child links in the inner loop.
					if (firstChild == null) {
						Nodes.pushChildren(branches, root)
					} else {
						branches.add(firstChild)
					}
					visit@ while (branches.isNotEmpty()) {
						val popped = branches.removeAt(branches.size - 1)
						// When the bit is absent from aggregateChildKindSet, nothing in this chain
						// qualifies, so the chain is skipped and the popped node's children are
						// queued instead.
						if ((popped.aggregateChildKindSet and 0x400) == 0) {
							Nodes.pushChildren(branches, popped)
							continue
						}
						var branch: ModifierNode? = popped
						while (branch != null) {
							// The first node in the chain with the bit is expanded like the self
							// search above, then continue@visit drops the rest of the chain, so
							// each chain contributes at most its first qualifying node.
							if ((branch.kindSet and 0x400) != 0) {
								var candidate: ModifierNode? = branch
								var candidates: ObjectVector<ModifierNode>? = null
								while (candidate != null) {
									if (candidate is FocusTarget) {
										found = candidate
										// The first focus target met ends the whole child search.
										break@visit
									}
									if ((candidate.kindSet and 0x400) != 0 && candidate is DelegatingNode) {
										var delegate: ModifierNode? = candidate.delegate
										var count = 0
										while (delegate != null) {
											if ((delegate.kindSet and 0x400) != 0) {
												if (++count == 1) {
													candidate = delegate
												} else {
													if (candidates == null) {
														candidates = ObjectVector(arrayOfNulls<ModifierNode>(16))
													}
													if (candidate != null) {
														candidates.add(candidate)
														candidate = null
													}
													candidates.add(delegate)
												}
											}
											delegate = delegate.child
										}
										if (count == 1) {
											continue
										}
									}
									candidate = Nodes.pop(candidates)
								}
								continue@visit
							}
							branch = branch.child
						}
					}
				}
				val result = found
				// No target gives false. A target that can focus is asked for focus directly;
				// otherwise focus is entered with the value 7 and the callback. Either call's
				// boolean becomes the getter's result.
				when {
					result == null -> false
					result.fetchProperties().canFocus -> FocusOwner.requestFocus(result)
					else -> FocusOwner.enter(result, 7, NodeCallbacks.FOCUS_ENTER)
				}
			}

			5 -> {
				val current = this.target as SelectionNode
				// The pending value is cleared before the three invalidations, so the next
				// measure, semantics and draw passes all see null; this branch always yields true.
				current.pendingValue.value = null
				Nodes.invalidateMeasurement(current)
				Nodes.invalidateSemantics(current)
				Nodes.invalidateDraw(current)
				true
			}

			else -> {
				// Same sequence as tag 5, but the target must be a SelectionSessionNode.
				val current = this.target as SelectionSessionNode
				current.pendingValue.value = null
				Nodes.invalidateMeasurement(current)
				Nodes.invalidateSemantics(current)
				Nodes.invalidateDraw(current)
				true
			}
		}

	/**
	 * Only tag 1 produces a value.
	 */
	val longValue: Long
		get() =
			when (tag) {
				// The result is the largest single duration, not a sum: animations of 300 and 500
				// ns plus a child totalling 400 ns give 500, and empty lists give 0.
				1 -> {
					val current = this.target as TransitionModel

					var max = 0L
					val animations = current.animations
					val animationCount = animations.size
					for (i in 0 until animationCount) {
						max = max.coerceAtLeast(animations[i].animation().durationNanos)
					}

					val children = current.children
					val childCount = children.size
					for (i in 0 until childCount) {
						// A nested model contributes its own totalDuration, so the maximum extends
						// through every level of children.
						max = max.coerceAtLeast(children[i].totalDuration.value)
					}

					max
				}

				else -> {
					Objects.requireNonNull(this.target)
					throw NullPointerException()
				}
			}

	/**
	 * Each branch changes its target in place and returns nothing; a tag not listed reaches the
	 * last branch.
	 */
	fun perform() {
		when (tag) {
			7 -> {
				val toggle = this.target as ToggleModel
				// The flag is read as a Boolean and its negation written back, so two calls
				// restore the starting value.
				toggle.flag.value = !(toggle.flag.value as Boolean)
			}

			8 -> {
				// The pass repeats for as long as StateObserver.drainChanges reports more work, so
				// changes that arrive during notification are delivered in a later pass.
				do {
					val observer = this.target as StateObserver
					// The JVM monitor is reentrant, so a callback that re-enters this branch on
					// the same thread gets the lock again; isNotifying being true then makes it
					// skip the loop instead of notifying twice.
					synchronized(observer.scopeMaps) {
						if (!observer.isNotifying) {
							observer.isNotifying = true
							// The finally block resets the flag even when a callback throws, so
							// later passes are not shut out.
							try {
								val vector = observer.scopeMaps
								val count = vector.size
								if (count > 0) {
									val maps = vector.content
									var i = 0
									do {
										val scopeMap = maps[i] as ScopeMap
										val invalidated = scopeMap.invalidated
										val values = invalidated.values
										val size = invalidated.size
										var index = 0
										// Every invalidated value in a map goes to that map's
										// onChanged before the set is cleared; two maps holding 3
										// and 0 values cause 3 callbacks.
										while (index < size) {
											scopeMap.onChanged.invoke(values[index])
											index++
										}
										invalidated.clear()
										i++
									} while (i < count)
								}
							} finally {
								observer.isNotifying = false
							}
						}
					}
				} while (StateObserver.drainChanges(observer))
			}

			9 -> {
				// Works through three pending sets in order: properties nodes first, adding their
				// focus targets to targetNodes; then event nodes; then every collected target.
				// Each set is cleared after its phase, and the checks at the end throw if a
				// callback refilled one.
				val invalidator = this.target as FocusInvalidator
				for (propertiesNode in invalidator.propertiesNodes) {
					val self = propertiesNode.node
					// An unattached properties node is skipped and contributes no targets.
					if (self.isAttached) {
						// Collects the focus targets of the node itself and its delegates.
						var node: ModifierNode? = self
						var stack: ObjectVector<ModifierNode>? = null
						while (node != null) {
							if (node is FocusTarget) {
								// Unlike tag 3, collection continues after a target is found, so
								// every focus target in the node's own delegate chain is added.
								invalidator.targetNodes.add(node)
							} else if ((node.kindSet and 0x400) != 0 && node is DelegatingNode) {
								var delegate: ModifierNode? = node.delegate
								var count = 0
								while (delegate != null) {
									if ((delegate.kindSet and 0x400) != 0) {
										if (++count == 1) {
											node = delegate
										} else {
											if (stack == null) {
												stack = ObjectVector(arrayOfNulls<ModifierNode>(16))
											}
											if (node != null) {
												stack.add(node)
												node = null
											}
											stack.add(delegate)
										}
									}
									delegate = delegate.child
								}
								if (count == 1) {
									continue
								}
							}
							node = Nodes.pop(stack)
						}
						// Then the first focus targets among the children.
						val root = propertiesNode.node
						if (!root.isAttached) {
							throw IllegalStateException("visitChildren called on an unattached node")
						}
						val branches = ObjectVector(arrayOfNulls<ModifierNode>(16))
						val firstChild = root.child
						if (firstChild == null) {
							Nodes.pushChildren(branches, root)
						} else {
							branches.add(firstChild)
						}
						visit@ while (branches.isNotEmpty()) {
							val popped = branches.removeAt(branches.size - 1)
							if ((popped.aggregateChildKindSet and 0x400) == 0) {
								Nodes.pushChildren(branches, popped)
								continue
							}
							var branch: ModifierNode? = popped
							while (branch != null) {
								if ((branch.kindSet and 0x400) != 0) {
									var candidate: ModifierNode? = branch
									var candidates: ObjectVector<ModifierNode>? = null
									while (candidate != null) {
										if (candidate is FocusTarget) {
											// Targets among the children are collected too, but
											// each child chain still ends after its first
											// qualifying node through continue@visit.
											invalidator.targetNodes.add(candidate)
										} else if ((candidate.kindSet and 0x400) != 0 && candidate is DelegatingNode) {
											var delegate: ModifierNode? = candidate.delegate
											var count = 0
											while (delegate != null) {
												if ((delegate.kindSet and 0x400) != 0) {
													if (++count == 1) {
														candidate = delegate
													} else {
														if (candidates == null) {
															candidates = ObjectVector(arrayOfNulls<ModifierNode>(16))
														}
														if (candidate != null) {
															candidates.add(candidate)
															candidate = null
														}
														candidates.add(delegate)
													}
												}
												delegate = delegate.child
											}
											if (count == 1) {
												continue
											}
										}
										candidate = Nodes.pop(candidates)
									}
									continue@visit
								}
								branch = branch.child
							}
						}
					}
				}
				invalidator.propertiesNodes.clear()
				// Holds targets that an event node deferred to; the last phase notifies them even
				// when their state did not change.
				val invalidated = LinkedHashSet<FocusTarget>()
				for (eventNode in invalidator.eventNodes) {
					val self = eventNode.node
					// Inactive is reported for unattached event nodes and for attached ones where
					// no focus target is found.
					var state: FocusStatus = FocusStatus.Inactive
					if (self.isAttached) {
						var focusTarget: FocusTarget? = null
						var requiresUpdate = true
						var aggregated = false
						var node: ModifierNode? = self
						var stack: ObjectVector<ModifierNode>? = null
						while (node != null) {
							if (node is FocusTarget) {
								// A second target marks the state as aggregated: targets X then Y
								// set aggregated to true and leave focusTarget as Y.
								if (focusTarget != null) {
									aggregated = true
								}
								// A found target that is already pending means this event node is
								// not notified now; it is reached later through that target's
								// notifyEventNodes.
								if (invalidator.targetNodes.contains(node)) {
									invalidated.add(node)
									requiresUpdate = false
								}
								focusTarget = node
							} else if ((node.kindSet and 0x400) != 0 && node is DelegatingNode) {
								var delegate: ModifierNode? = node.delegate
								var count = 0
								while (delegate != null) {
									if ((delegate.kindSet and 0x400) != 0) {
										if (++count == 1) {
											node = delegate
										} else {
											if (stack == null) {
												stack = ObjectVector(arrayOfNulls<ModifierNode>(16))
											}
											if (node != null) {
												stack.add(node)
												node = null
											}
											stack.add(delegate)
										}
									}
									delegate = delegate.child
								}
								if (count == 1) {
									continue
								}
							}
							node = Nodes.pop(stack)
						}
						val root = eventNode.node
						if (!root.isAttached) {
							throw IllegalStateException("visitChildren called on an unattached node")
						}
						val branches = ObjectVector(arrayOfNulls<ModifierNode>(16))
						val firstChild = root.child
						if (firstChild == null) {
							Nodes.pushChildren(branches, root)
						} else {
							branches.add(firstChild)
						}
						visit@ while (branches.isNotEmpty()) {
							val popped = branches.removeAt(branches.size - 1)
							if ((popped.aggregateChildKindSet and 0x400) == 0) {
								Nodes.pushChildren(branches, popped)
								continue
							}
							var branch: ModifierNode? = popped
							while (branch != null) {
								if ((branch.kindSet and 0x400) != 0) {
									var candidate: ModifierNode? = branch
									var candidates: ObjectVector<ModifierNode>? = null
									while (candidate != null) {
										if (candidate is FocusTarget) {
											if (focusTarget != null) {
												aggregated = true
											}
											if (invalidator.targetNodes.contains(candidate)) {
												invalidated.add(candidate)
												requiresUpdate = false
											}
											focusTarget = candidate
										} else if ((candidate.kindSet and 0x400) != 0 && candidate is DelegatingNode) {
											var delegate: ModifierNode? = candidate.delegate
											var count = 0
											while (delegate != null) {
												if ((delegate.kindSet and 0x400) != 0) {
													if (++count == 1) {
														candidate = delegate
													} else {
														if (candidates == null) {
															candidates = ObjectVector(arrayOfNulls<ModifierNode>(16))
														}
														if (candidate != null) {
															candidates.add(candidate)
															candidate = null
														}
														candidates.add(delegate)
													}
												}
												delegate = delegate.child
											}
											if (count == 1) {
												continue
											}
										}
										candidate = Nodes.pop(candidates)
									}
									continue@visit
								}
								branch = branch.child
							}
						}
						// With several targets the state comes from FocusOwner.aggregatedState,
						// with one target it is that target's own state, and with none it stays
						// Inactive.
						if (requiresUpdate) {
							if (aggregated) {
								state = FocusOwner.aggregatedState(eventNode)
							} else if (focusTarget != null) {
								state = focusTarget.focusState()
							}
							eventNode.onFocusEvent(state)
						}
					} else {
						eventNode.onFocusEvent(state)
					}
				}
				invalidator.eventNodes.clear()
				for (focusTarget in invalidator.targetNodes) {
					if (focusTarget.isAttached) {
						// The state is read before invalidateFocus so a change can be seen. A
						// target whose state is unchanged and that no event node deferred to is
						// skipped.
						val previous = focusTarget.focusState()
						focusTarget.invalidateFocus()
						if (previous == focusTarget.focusState() && !invalidated.contains(focusTarget)) {
							continue
						}
						FocusOwner.notifyEventNodes(focusTarget)
					}
				}
				invalidator.targetNodes.clear()
				invalidated.clear()
				// All three sets were cleared above, so a non-empty set here can only have been
				// filled by a callback during this run, and it throws.
				if (invalidator.propertiesNodes.isNotEmpty()) {
					throw IllegalStateException("Unprocessed FocusProperties nodes")
				}
				if (invalidator.eventNodes.isNotEmpty()) {
					throw IllegalStateException("Unprocessed FocusEvent nodes")
				}
				if (invalidator.targetNodes.isNotEmpty()) {
					throw IllegalStateException("Unprocessed FocusTarget nodes")
				}
			}

			// Only fetches the properties; the returned value is not used.
			10 -> {
				(this.target as FocusTarget).fetchProperties()
			}

			11 -> {
				val tracker = this.target as IndexTracker
				val tracked = tracker.trackedIndex
				val state = tracker.indexState
				// The index moves only when the tracked index equals the current first value:
				// tracked 4 with state 4 sets the state to 5, while tracked 3 with state 4 changes
				// nothing.
				if (tracked == state.firstRecord.readable(state).value) {
					val next = state.firstRecord.readable(state).value + 1
					tracker.indexState.update(next)
				}
			}

			14 -> {
				val manager = this.target as LocalManager
				// Because toUpdate is a set, a node reached from several removed or inserted
				// entries is refreshed only once, after both lists are handled.
				val toUpdate = HashSet<CompatNode>()
				val removed = manager.removed
				val size = removed.size
				val removedKeys = manager.removedKeys
				if (size > 0) {
					val layoutNodes = removed.content
					var i = 0
					do {
						val layoutNode = layoutNodes[i] as LayoutNode
						// removedKeys is read with the same i, so it must hold at least as many
						// entries as removed.
						val key = removedKeys.content[i]
						val head = layoutNode.nodes.head
						// A removal is traced from the head of the layout node's modifier chain. A
						// detached head is skipped, but its entry is still cleared below.
						if (head.isAttached) {
							LocalManager.invalidateConsumers(head, key, toUpdate)
						}
						i++
					} while (i < size)
				}
				removed.clear()
				removedKeys.clear()
				val inserted = manager.inserted
				val insertedSize = inserted.size
				val insertedKeys = manager.insertedKeys
				if (insertedSize > 0) {
					val nodes = inserted.content
					var index = 0
					do {
						val node = nodes[index] as CompatNode
						val key = insertedKeys.content[index]
						// An inserted node is skipped when detached and kept otherwise;
						// insertedKeys must match inserted index by index.
						if (node.isAttached) {
							LocalManager.invalidateConsumers(node, key, toUpdate)
						}
						index++
					} while (index < insertedSize)
				}
				inserted.clear()
				insertedKeys.clear()
				// Refreshing starts only after all four vectors are cleared.
				for (node in toUpdate) {
					node.refresh()
				}
			}

			15 -> {
				val delegate = this.target as MeasureDelegate
				val layoutDelegate = delegate.layoutDelegate
				layoutDelegate.childPlaceCount = 0
				val children = layoutDelegate.layoutNode.children()
				val count = children.size
				if (count > 0) {
					val content = children.content
					var i = 0
					do {
						val child = (content[i] as LayoutNode).layoutDelegate.measureDelegate
						// placeOrder is set to Int.MAX_VALUE as a not-yet-placed marker, and the
						// old order is kept in previousPlaceOrder for the comparison after
						// placement.
						child.previousPlaceOrder = child.placeOrder
						child.placeOrder = Int.MAX_VALUE
						child.isPlaced = false
						if (child.usage == 2) {
							child.usage = 3
						}
						i++
					} while (i < count)
				}
				// The child callbacks and placeChildren run between the reset above and the check
				// below, so the comparison sees only orders assigned in this pass.
				delegate.forEachChild(NodeCallbacks.CHILD_LAYOUT)
				delegate.innerCoordinator().layoutResult().placeChildren()
				val parentNode = delegate.layoutDelegate.layoutNode
				val placedChildren = parentNode.children()
				val placedCount = placedChildren.size
				if (placedCount > 0) {
					val content = placedChildren.content
					var index = 0
					do {
						val child = content[index] as LayoutNode
						// Any change of order, say from 2 to 1, invalidates the parent's z-order
						// and layer. A child whose order is still Int.MAX_VALUE was not placed
						// this time and is marked as such.
						if (child.layoutDelegate.measureDelegate.previousPlaceOrder != child.placeOrder()) {
							parentNode.invalidateZOrder()
							parentNode.invalidateLayer()
							if (child.placeOrder() == Int.MAX_VALUE) {
								child.layoutDelegate.measureDelegate.markNotPlaced()
							}
						}
						index++
					} while (index < placedCount)
				}
				delegate.forEachChild(ChildCallbacks.AFTER_PLACE)
			}

			16 -> {
				val layoutDelegate = this.target as LayoutDelegate
				layoutDelegate.snapshotObserver().observe(layoutDelegate.layoutBlock)
			}

			// Does nothing when wrappedBy is null.
			17 -> (this.target as Coordinator).wrappedBy?.invalidateLayer()
			// The target is cast unchecked to a one-argument function, called with
			// Coordinator.LAYER_UPDATE, and its result is dropped.
			18 -> (this.target as (Any?) -> Any?).invoke(Coordinator.LAYER_UPDATE)
			else -> (this.target as com.google.android.gms.internal.measurement.n0_2).run {
			}
		}
	}

	/**
	 * Tags 7 to 11 and 14 to 18 run perform for its side effects and return Unit. Tags 2, 3, 5 and
	 * 6 return booleanValue. Any tag not listed, such as 4 or 19, falls to the last branch and needs
	 * a MutableState target.
	 */
	override operator fun invoke(): Any? = when (tag) {
		// The new scope uses the target scope's context; if that context has no Job,
		// CoroutineScope adds a fresh one.
		0 -> CoroutineScope((this.target as CoroutineScope).coroutineContext)

		1 -> longValue

		2 -> booleanValue

		3 -> booleanValue

		5 -> booleanValue

		6 -> booleanValue

		7 -> {
			this.perform()
			Unit
		}

		8 -> {
			this.perform()
			Unit
		}

		9 -> {
			this.perform()
			Unit
		}

		10 -> {
			this.perform()
			Unit
		}

		11 -> {
			this.perform()
			Unit
		}

		12 ->
			(
				this.target as ScrollDispatcher
				).scope
		13 ->
			(
				this.target as ScrollNode
				).coroutineScope()
		14 -> {
			this.perform()
			Unit
		}

		15 -> {
			this.perform()
			Unit
		}

		16 -> {
			this.perform()
			Unit
		}

		17 -> {
			this.perform()
			Unit
		}

		18 -> {
			this.perform()
			Unit
		}

		20 -> {
			val paragraph = this.target as ParagraphLayout
			// Boundaries use the locale of the paint and the text of the finished layout.
			WordBoundaries(
				paragraph.intrinsics.paint.textLocale,
				paragraph.layout.text(),
			)
		}

		21 ->
			EditingHandle(
				(
					this.target as EditingSession
					).host,
			)

		// The service is looked up from the view's context on each call, and the cast throws if
		// the lookup returns null.
		22 ->
			(
				this.target as InputMethodSource
				).view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

		// false makes a connection that is not a full editor, per BaseInputConnection's
		// constructor.
		23 ->
			BaseInputConnection(
				(this.target as ConnectionSource).view,
				false,
			)

		24 -> {
			val current = this.target as FileStore
			// The file is produced outside the lock; only the path check and the registration are
			// guarded.
			val file = current.fileProducer.invoke()
			val absolutePath = file.absolutePath
			// Paths go into a set shared under FileStore.LOCK, so a second store for the same
			// absolute path throws on registration. Nothing here ever removes a path.
			synchronized(FileStore.LOCK) {
				val set = FileStore.activeFiles
				if (set.contains(absolutePath)) {
					throw IllegalStateException(
						"There are multiple DataStores active for the same file: $file. You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).",
					)
				}
				set.add(absolutePath)
			}
			file
		}

		25 ->
			StateHandles.of(this.target as ViewModelStoreOwner)

		// Each call builds a new NavInflater from the controller's context and navigator provider.
		26 ->
			(
				this.target as NavController
				).let { NavInflater(it.context, it.navigatorProvider) }

		27 ->
			ContextProvider.from(this.target as Context)

		else -> {
			// The state's value must be a List whose entries are all NavBackStackEntry, or the
			// casts throw. Entries whose destination navigator name is composable are kept in
			// order and the rest are dropped, so an empty list gives an empty result.
			val value = (this.target as MutableState<Any?>).value as List<*>
			val composableEntries = ArrayList<Any>()

			for (entry in value) {
				if ((entry as NavBackStackEntry).destination.navigatorName == "composable") {
					composableEntries.add(entry)
				}
			}

			composableEntries
		}
	}
}
