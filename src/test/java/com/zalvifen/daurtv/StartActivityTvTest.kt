/*
 * Switches the emulated device to TV mode, recreates StartActivity and checks from rendered pixels
 * that the focused Watch button differs from the unfocused Listen button in both container colour
 * and glow. Native graphics mode is what gives StartActivityRun.picture real pixels to sample. The
 * After hook puts the UI mode back to normal for the tests that follow.
 */
package com.zalvifen.daurtv

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

import kotlin.math.abs

import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry

import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartActivityTvTest {
    @get:Rule
    val rule = createAndroidComposeRule<StartActivity>()

    private val uiModeManager = ApplicationProvider.getApplicationContext<Context>().getSystemService(UiModeManager::class.java)

    // The mode outlives the test: later tests start on a phone again.
    @After
    fun phoneAgain() = shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_NORMAL)

    @Test
    fun tvButtonShowsFocusedColourAndGlowWhileFocused() {
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // A TV is driven by D-pad, never in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // Recreation makes the activity start again under the TV mode and non-touch mode set
        // above.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithContentDescription("Watch").assertIsFocused()
        val picture = StartActivityRun.picture(rule)
        // The pixels just inside (container) and just outside (glow) the left edge of a button
        fun edge(description: String) = rule.onNodeWithContentDescription(description).fetchSemanticsNode()
            .boundsInWindow.let { listOf(2, -2).map { dx -> picture.getPixel(it.left.toInt() + dx, it.center.y.toInt()) } }
        val (watchContainer, watchGlow) = edge("Watch")
        val (listenContainer, listenGlow) = edge("Listen")
        // The focused container is the opaque onSurface, give or take the rendering's rounding
        val focused = lightColorScheme().onSurface.toArgb()
        // The shifts 0, 8 and 16 pick the blue, green and red bytes, leaving alpha out. Each
        // channel must lie within 7 of onSurface.
        assertTrue((0..16 step 8).all { abs((watchContainer shr it and 255) - (focused shr it and 255)) < 8 })
        assertNotEquals(listenContainer, watchContainer)
        assertNotEquals(listenGlow, watchGlow)
    }
}
