/*
 * Runs StartActivity under Robolectric with native graphics, so drawing produces real pixels, then
 * prints the semantics tree and saves the window as a PNG. The picture helper is shared, and
 * StartActivityTvTest reads pixels from it.
 */
package com.zalvifen.daurtv

import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4

import java.io.File

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * Starts StartActivity under Robolectric, prints what its first screen shows (the Compose
 * semantics tree) and writes a picture of it to target/start.png:
 * `mvn -B test -Dtest=StartActivityRun`
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartActivityRun {
    @get:Rule
    val rule = createAndroidComposeRule<StartActivity>()

    @Test
    fun start() {
        // Int.MAX_VALUE as the depth prints every level of the tree rather than only the top
        // nodes.
        println(rule.onRoot().printToString(Int.MAX_VALUE))
        // PNG is lossless, so the quality of 100 is ignored. The target folder must already exist,
        // because outputStream does not create it and throws instead.
        File("target/start.png").outputStream().use { picture(rule).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture written to target/start.png")
    }

    companion object {
        /** The activity's window drawn into a bitmap. */
        fun picture(rule: AndroidComposeTestRule<*, StartActivity>): Bitmap {
            val view = rule.activity.window.decorView
            // The bitmap takes the decor view's laid-out size, so the window must already have
            // been laid out. A width or height of zero would make createBitmap throw.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // Views are drawn on the UI thread, and the bitmap is returned only after this call
            // has finished drawing into it.
            rule.runOnUiThread { view.draw(Canvas(bitmap)) }
            return bitmap
        }
    }
}
