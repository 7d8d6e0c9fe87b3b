/*
 * Models a transition as a tree of animations and child transitions; totalDuration derives from
 * tag 1 of TaggedLambda, which the tests expect to give the longest duration in nanoseconds.
 */
package app.ui.deferred

import androidx.compose.animation.core.Animation
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf

/** An animation of a transition. */
class AnimationEntry(private val animation: Animation<*, *>) {
	fun animation() = animation
}

/** A transition: its animations, its child transitions and its total duration in nanoseconds. */
class TransitionModel(val animations: List<AnimationEntry>, val children: List<TransitionModel>) {
	val totalDuration: State<Long> = derivedStateOf { TaggedLambda(1, this).longValue }
}
