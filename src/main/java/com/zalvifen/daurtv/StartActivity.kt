/*
 * Hosts a three-screen Compose navigation graph: a start menu with a logo and two buttons, a
 * full-window web video player, and a logo-only screen. The watch button hides the system bars and
 * opens the player. The player's WebView is kept in the activity's webView field, and pressing
 * back clears that field, restores the bars and returns to the menu. While webView is set,
 * dispatchKeyEvent turns D-pad presses into synthetic keydown events injected into the page, so a
 * remote can drive the player. Button styling and the logo badge's placement depend on whether the
 * device reports television UI mode.
 */
package com.zalvifen.daurtv

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebView

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.tv.material3.Button as TvButton
import androidx.tv.material3.ButtonDefaults as TvButtonDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Glow

import java.util.Timer

import viewmodel.StartViewModel

class StartActivity : ComponentActivity() {
    /**
     * Holds the WebView currently showing the player, or null when no player is on screen.
     * dispatchKeyEvent checks for null to decide whether to intercept keys. It is set in
     * ShowVideoPlayer's factory and cleared by its back handler.
     */
    var webView: WebView? = null
    var timer: Timer? = null

    // Android D-pad key codes mapped to the JavaScript key codes of the web player
    val jsKeyCodes = mapOf(
        KeyEvent.KEYCODE_DPAD_CENTER to 32,
        KeyEvent.KEYCODE_DPAD_UP to 38,
        KeyEvent.KEYCODE_DPAD_LEFT to 37,
        KeyEvent.KEYCODE_DPAD_DOWN to 40,
        KeyEvent.KEYCODE_DPAD_RIGHT to 39
    )

    /**
     * Builds the navigation graph with "start" as the first destination. Each route name here must
     * match the strings passed to navigate elsewhere in this class.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            NavHost(navController = navController, startDestination = "start") {
                composable(route = "start") { ShowMainScreen(navController) }
                composable(route = "video") { ShowVideoPlayer(navController) }
                // The "radio" route shows only the logo, without the badge overlay.
                composable(route = "radio") { Logo(false) }
            }
        }
    }

    /**
     * Sizes the logo in dp to the smaller of the screen's smallest width and half its longest
     * side. For example, a 960x540dp screen gives min(540, 480) = 480. When showTolBabay is true,
     * a second image is overlaid on the logo.
     */
    @Composable
    private fun Logo(showTolBabay: Boolean) {
        val configuration = LocalConfiguration.current
        val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        val logoSize = minOf(
            configuration.smallestScreenWidthDp,
            maxOf(configuration.screenWidthDp, configuration.screenHeightDp) / 2
        )
        Box(contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(R.drawable.logo_main),
                contentDescription = stringResource(R.string.app_name),
                modifier = Modifier.size(logoSize.dp)
            )
            if (showTolBabay) {
                val sizeD = logoSize.toDouble()
                // Landscape phones and tablets need a smaller vertical shift than TVs and portrait screens
                val factor = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    uiModeManager.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION
                ) 0.19 else 0.25
                // The overlay starts centred by the Box and is shifted right by 0.59 of the logo
                // size and down by factor. For a 480dp logo on a TV that is about 283dp right and
                // 120dp down.
                Image(
                    painter = painterResource(R.drawable.tol_babay),
                    contentDescription = "izy",
                    modifier = Modifier.offset((0.59 * sizeD).toFloat().dp, (sizeD * factor).toFloat().dp)
                )
            }
        }
    }

    @Composable
    fun ShowVideoPlayer(navController: NavHostController) {
        // Fixed embed address. The page it serves must contain an element of class "videoplayer"
        // for dispatchKeyEvent's injected events to reach anything.
        val url = "https://vk.com/video_ext.php?oid=-100000000&id=100000000&hd=4"
        // The factory runs once when the view enters composition. Storing the instance in webView
        // here is what switches on key forwarding.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // JavaScript is needed both by the embedded player and by the
                    // evaluateJavascript calls made from dispatchKeyEvent.
                    settings.javaScriptEnabled = true
                    webView = this
                    loadUrl(url)
                }
            },
            update = { view -> if (view.url == null) view.loadUrl(url) }
        )
        // Clearing webView first stops key interception before the bars are shown again and the
        // menu is popped back into view.
        BackHandler {
            webView = null
            setSystemBarsAppearance(true)
            navController.popBackStack()
        }
    }

    /**
     * Full-screen scaffold that centres the badged logo above the two menu buttons, inside the
     * scaffold's padding.
     */
    @Composable
    private fun ShowMainScreen(navController: NavHostController) = Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.surface,
        content = { innerPadding ->
            Column(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Logo(true)
                ShowChoiceButtons(navController)
            }
        }
    )

    /**
     * viewModel() resolves against the current navigation entry's ViewModel owner, so the
     * StartViewModel lives as long as the "start" entry.
     */
    @Composable
    private fun ShowChoiceButtons(navController: NavHostController, startViewModel: StartViewModel = viewModel()) {
        // The watch button is the one passed true for hasFocus, so it holds initial focus when the
        // menu appears.
        ShowMenuButton(
            R.drawable.logo_tv_button, R.string.watch, true,
            {
                // The view model is notified before the bars are hidden and the video route is
                // opened.
                startViewModel.onWatchClick()
                setSystemBarsAppearance(false)
                navController.navigate("video")
            }
        )
        Spacer(modifier = Modifier.size(12.dp))
        ShowMenuButton(
            R.drawable.logo_fm_button, R.string.listen,
            clicked = { navController.navigate("radio") }
        )
    }

    /**
     * Draws one image-only button, 155dp wide. In television mode it uses the TV Material button
     * with a focus glow; elsewhere it uses a standard elevated Material 3 button. Both branches
     * share the modifier carrying the focus requester, so the initial focus request works on
     * either.
     */
    @OptIn(ExperimentalTvMaterial3Api::class)
    @Composable
    fun ShowMenuButton(
        logoResId: Int, nameResId: Int, hasFocus: Boolean = false, clicked: () -> Unit) {
        val content: @Composable RowScope.() -> Unit = {
            Image(
                painter = painterResource(logoResId),
                contentDescription = stringResource(nameResId)
            )
        }
        val focusRequester = remember { FocusRequester() }
        val buttonModifier: Modifier = Modifier.width(155.dp).focusRequester(focusRequester)
        val contentPadding = PaddingValues(5.dp)
        val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            // The glow appears only when focused: the primary colour at half alpha with 5dp
            // elevation.
            val glow = TvButtonDefaults.glow(
                focusedGlow = Glow(
                    elevationColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
                    elevation = 5.dp
                )
            )
            // The unfocused container is onSurface at 70% alpha and becomes opaque on focus, which
            // is the main visible cue of D-pad focus.
            val colors = TvButtonDefaults.colors(
                containerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                focusedContainerColor = MaterialTheme.colorScheme.onSurface
            )
            TvButton(
                onClick = clicked,
                modifier = buttonModifier,
                glow = glow,
                colors = colors,
                contentPadding = contentPadding,
                content = content
            )
        } else {
            Button(
                onClick = clicked, modifier = buttonModifier,
                elevation = ButtonDefaults.buttonElevation(6.dp),
                contentPadding = contentPadding,
                content = content
            )
        }
        // The button given hasFocus takes focus when the menu first shows, so D-pad users start there.
        if (hasFocus) LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }

    /**
     * With showBars false, content is drawn edge to edge, the bars are hidden, and a swipe reveals
     * them only transiently. With true, decor fitting is restored and the bars are shown.
     */
    private fun setSystemBarsAppearance(showBars: Boolean) {
        WindowInsetsControllerCompat(window, window.decorView).systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        WindowCompat.setDecorFitsSystemWindows(window, showBars)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        if (showBars) insetsController.show(WindowInsetsCompat.Type.systemBars())
        else insetsController.hide(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * Intercepts a key only while a player WebView exists and the key is one of the five mapped
     * D-pad codes. All other keys, and all keys while no player is showing, go to normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val view = webView
        if (view != null) {
            val jsKeyCode = jsKeyCodes[event.keyCode]
            if (jsKeyCode != null) {
                // Forward mapped D-pad presses to the web player once the key is released
                if (event.action == KeyEvent.ACTION_UP) {
                    // Dispatches a bubbling keydown to the first element of class "videoplayer".
                    // For example, DPAD_LEFT sends keyCode 37. The result callback is empty.
                    view.evaluateJavascript(
                        """
                        var keydown = new KeyboardEvent("keydown", {
                            "view": window,
                            "bubbles": true,
                            "keyCode": $jsKeyCode
                        });
                        document.getElementsByClassName("videoplayer")[0].dispatchEvent(keydown)
                    """.trimIndent()
                    ) { }
                }
                // Returns true for both the down and up events of a mapped key, so the default
                // focus handling never sees either one. Only the up event injects, giving one
                // keydown per press.
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
