/*
 * Drives StartActivity's menu through content descriptions and checks where each button leads.
 * Watch opens a full-screen WebView with the system bars hidden, and that view turns D-pad key
 * releases into JavaScript. Back restores the bars and the menu and stops the forwarding. Listen
 * leaves only the logo. The helpers find the WebView by walking the view tree, read the requested
 * bar visibility, and send keys and back presses through the activity so that its own handlers
 * run.
 */
package com.zalvifen.daurtv

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.WebView

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.core.view.children
import androidx.test.ext.junit.runners.AndroidJUnit4

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class StartActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<StartActivity>()

    private fun node(description: String) = rule.onNodeWithContentDescription(description)

    /**
     * Searches depth-first from the decor view and returns the first WebView it finds, or null
     * when none is attached.
     */
    private fun webView(view: View = rule.activity.window.decorView): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> view.children.firstNotNullOfOrNull { webView(it) }
        else -> null
    }

    /**
     * Gives true only when every system-bar type is requested visible, so hiding either the status
     * bar or the navigation bar makes it false.
     */
    private fun barsVisible() = rule.activity.window.insetsController!!.requestedVisibleTypes and
        WindowInsets.Type.systemBars() == WindowInsets.Type.systemBars()

    /**
     * Sends the key through the activity's dispatchKeyEvent, so the Boolean says whether the
     * activity consumed the key.
     */
    private fun key(action: Int, code: Int) = rule.activity.dispatchKeyEvent(KeyEvent(action, code))

    private fun back() {
        // The dispatcher is called on the main thread. Waiting for idle lets Compose recompose
        // before the next assertion runs.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    @Test
    fun menuShowsLogoOverlayAndButtonsWithWatchFocused() {
        for (description in listOf("Daur TV", "izy", "Watch", "Listen")) node(description).assertIsDisplayed()
        node("Watch").assertIsFocused()
    }

    @Test
    fun watchOpensFullScreenPlayerThatTakesDpadKeys() {
        node("Watch").performClick()
        rule.waitForIdle()
        // single() also fails if the click was logged more than once or not at all.
        assertEquals("Watch clicked", ShadowLog.getLogsForTag("StartViewModel").single().msg)
        assertFalse(barsVisible())
        val view = webView()!!
        assertTrue(view.settings.javaScriptEnabled)
        assertEquals("https://vk.com/video_ext.php?oid=-100000000&id=100000000&hd=4", shadowOf(view).lastLoadedUrl)
        // Each Android D-pad code maps to a browser keyCode, for example 23 (DPAD_CENTER) to 32
        // and 19 (DPAD_UP) to 38. Both the press and the release are consumed, but only the
        // release evaluates script, as the before check shows.
        for ((android, js) in mapOf(23 to 32, 19 to 38, 21 to 37, 20 to 40, 22 to 39)) {
            val before = shadowOf(view).lastEvaluatedJavascript
            assertTrue(key(KeyEvent.ACTION_DOWN, android))
            assertEquals(before, shadowOf(view).lastEvaluatedJavascript)
            assertTrue(key(KeyEvent.ACTION_UP, android))
            assertTrue(shadowOf(view).lastEvaluatedJavascript.contains("\"keyCode\": $js"))
        }
        val last = shadowOf(view).lastEvaluatedJavascript
        // A key outside the map is not forwarded, so the last evaluated script stays the same.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)
        assertEquals(last, shadowOf(view).lastEvaluatedJavascript)
    }

    @Test
    fun backFromPlayerShowsBarsAndMenuAndStopsForwarding() {
        node("Watch").performClick()
        rule.waitForIdle()
        val view = webView()!!
        back()
        assertTrue(barsVisible())
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)
        // Null means this WebView has never evaluated any script, so the left key after back went
        // nowhere.
        assertNull(shadowOf(view).lastEvaluatedJavascript)
        node("Watch").assertIsDisplayed()
    }

    @Test
    fun listenShowsLogoAloneUntilBack() {
        node("Listen").performClick()
        rule.waitForIdle()
        node("Daur TV").assertIsDisplayed()
        node("izy").assertDoesNotExist()
        node("Watch").assertDoesNotExist()
        back()
        node("Watch").assertIsFocused()
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun logoSideIsSmallestWidthCappedByHalfTheLongerSide() {
        // At 411x891dp the smaller side, 411, is below half the longer side, 445.5, so the width
        // is 411. At 960x540 the smaller side, 540, is above half of 960, so the cap of 480
        // applies.
        node("Daur TV").assertWidthIsEqualTo(411.dp)
        RuntimeEnvironment.setQualifiers("w960dp-h540dp-land")
        // The activity is recreated so that it is built again with the new qualifiers.
        rule.activityRule.scenario.recreate()
        node("Daur TV").assertWidthIsEqualTo(480.dp)
    }
}
