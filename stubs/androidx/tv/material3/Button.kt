// Stand-in for androidx.tv.material3, a library that no registry here serves: only the members
// that StartActivity calls. The button is a clickable, focusable row whose container colour
// switches to focusedContainerColor while focused, with the focused glow drawn around it.
package androidx.tv.material3

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

@RequiresOptIn
annotation class ExperimentalTvMaterial3Api

class Glow(val elevationColor: Color, val elevation: Dp)

class ButtonGlow(val focusedGlow: Glow)

class ButtonColors(val containerColor: Color, val focusedContainerColor: Color)

/**
 * The library's colors and glow also accept more parameters with defaults, such as content and
 * pressed colours. This stub accepts only these, and all of them are required.
 */
object ButtonDefaults {
    fun glow(focusedGlow: Glow) = ButtonGlow(focusedGlow)

    fun colors(containerColor: Color, focusedContainerColor: Color) =
        ButtonColors(containerColor, focusedContainerColor)
}

@ExperimentalTvMaterial3Api
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier,
    glow: ButtonGlow,
    colors: ButtonColors,
    contentPadding: PaddingValues,
    content: @Composable RowScope.() -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(50)
    // Unlike the library's Button, this stub does not scale up on focus and sets no content
    // colour. It also paints the glow as a solid rounded rectangle rather than a soft shadow.
    Row(
        modifier = modifier
            .drawBehind {
                // The glow: a halo of the glow's colour, as wide as its elevation
                if (focused) {
                    val e = glow.focusedGlow.elevation.toPx()
                    drawRoundRect(
                        glow.focusedGlow.elevationColor, Offset(-e, -e),
                        Size(size.width + 2 * e, size.height + 2 * e), CornerRadius(size.height / 2 + e)
                    )
                }
            }
            .background(if (focused) colors.focusedContainerColor else colors.containerColor, shape)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(contentPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}
