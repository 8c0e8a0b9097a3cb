/*
 * Shared Compose building blocks for the app's screens: labelled input fields, buttons, chips, an
 * empty-state block, a screen header and small text helpers, all styled from the theme's colours
 * and AppType. The input fields and buttons are controlled by their callers, who pass in the
 * current value or enabled flag and get edits or clicks back through callbacks. The only state
 * kept here is whether the password field shows its text. The buttons paint their own background
 * in an inner Box over a transparent Material Button with no content padding, so that background
 * fills the whole button.
 */
package ir.syteria.ai.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import ir.syteria.ai.R
import ir.syteria.ai.common.ChangeableDrawable
import ir.syteria.ai.common.CircleIcon
import ir.syteria.ai.common.DrawableIcon
import ir.syteria.ai.common.DrawableImage
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.darkBox
import ir.syteria.ai.ui.theme.gradient1
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.gray200
import ir.syteria.ai.ui.theme.gray400
import ir.syteria.ai.ui.theme.gray500
import ir.syteria.ai.ui.theme.primary
import ir.syteria.ai.ui.theme.primary100
import ir.syteria.ai.ui.theme.primary300
import ir.syteria.ai.ui.theme.primary400

/**
 * Draws the logo image at a fixed 100dp square; it takes no modifier, so callers place it only
 * through the layout that contains it.
 */
@Composable
fun RLogo() {
    DrawableImage(Modifier.size(100.dp), R.drawable.raymon_logo)
}

/**
 * Single-line text field that shows a label above a rounded box. The caller holds the text: the
 * field shows whatever value is passed, and edits reach the caller through onValueChange.
 * textDirection applies only to the placeholder; typed text is always laid out left to right.
 */
@Composable
fun RTextField(
    value: String = "",
    labelRes: Int = R.string.password,
    placeholderRes: Int? = null,
    textDirection: TextDirection = TextDirection.Ltr,
    active: Boolean = true,
    onValueChange: (String) -> Unit = {},
    maxLength: Int? = null,
) {
    // One 12dp value sets the corner radius, the horizontal inner padding and the text field's
    // vertical padding.
    val shape = 12.dp
    // The border is highlighted only while the field is active and has non-blank text; for
    // example, active with value "   " still gets gray500.
    val borderColor = if (active && value.isNotBlank()) primary400 else gray500

    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(
            text = stringResource(labelRes),
            style = AppType.caption1,
            color = gray200
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(shape))
                .background(darkBox)
                .border(1.dp, borderColor, RoundedCornerShape(shape))
                .padding(horizontal = shape, vertical = 4.dp)

        ) {
            // The placeholder shares the Box with the text field and is drawn under it, and it
            // disappears as soon as value has any character, spaces included.
            if (value.isEmpty() && placeholderRes != null) {
                Text(
                    text = stringResource(placeholderRes),
                    color = gray400,
                    style = AppType.label.copy(textDirection = textDirection),
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterStart)
                )
            }

            // The filtering lambda is remembered with maxLength and onValueChange as keys, so it
            // is rebuilt whenever either of them changes. enabled = active blocks editing when the
            // field is inactive.
            BasicTextField(
                value = value,
                // Input longer than maxLength (100 when not given) is dropped
                onValueChange = remember(maxLength, onValueChange) {
                    { newValue: String ->
                        if (newValue.length <= (maxLength ?: 100))
                            // An edit that is too long is dropped as a whole and not cut down.
                            // With maxLength 5, "hello" is passed on, but pasting "hello world"
                            // does nothing, so the caller's value and the shown text stay
                            // unchanged.
                            onValueChange(newValue)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = shape),
                enabled = active,
                textStyle = AppType.bodyBold.copy(
                    color = gray100, textDirection = TextDirection.Ltr
                ),
                singleLine = true,
            )
        }
    }
}

/**
 * Password field with the same look as RTextField, plus an eye icon at the end that shows or hides
 * the text. It has no active flag and no length limit. Its placeholder is always laid out right to
 * left.
 */
@Composable
fun RPassTextField(
    value: String = "",
    labelRes: Int = R.string.password,
    placeholderRes: Int = R.string.password_hint,
    onValueChange: (String) -> Unit = {},
) {
    val shape = 12.dp
    // Unlike RTextField, the highlight depends only on whether the text is blank.
    val borderColor = if (value.isBlank()) gray500 else primary400
    // Visibility starts hidden and is held with remember, so it survives recomposition but resets
    // when the field leaves the composition.
    var passwordVisible by remember { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(
            text = stringResource(labelRes),
            style = AppType.caption1,
            color = gray200
        )
        // CenterEnd puts the eye icon at the end of the box; the placeholder overrides this with
        // its own CenterStart alignment.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(shape))
                .background(darkBox)
                .border(1.dp, borderColor, RoundedCornerShape(shape))
                .padding(horizontal = shape, vertical = 4.dp)
            , contentAlignment = Alignment.CenterEnd
        ) {
            if (value.isEmpty()) {
                Text(
                    text = stringResource(placeholderRes),
                    color = gray400,
                    style = AppType.label.copy(textDirection = TextDirection.Rtl),
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterStart)
                )
            }

            // Each click on the icon flips passwordVisible, and that flag selects the visual
            // transformation below.
            ChangeableDrawable(
                modifier = Modifier.size(16.dp),
                initialResId = R.drawable.ic_eye_slash,
                alternateResId = R.drawable.ic_eye,
            ) {
                passwordVisible = !passwordVisible
            }

            // The 24dp end padding leaves room for the 16dp eye icon, so typed text does not run
            // underneath it. This field has no enabled flag and accepts input of any length.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 0.dp,
                        end = 24.dp,
                        top = shape,
                        bottom = shape
                    )
                ,
                textStyle = AppType.bodyBold.copy(
                    color = gray100, textDirection = TextDirection.Ltr
                ),
                singleLine = true,
                visualTransformation = if (passwordVisible) {
                    // Shown in plain text after the eye icon has been clicked an odd number of
                    // times.
                    VisualTransformation.None
                } else {
                    // Masks each character for display only; the value passed to onValueChange
                    // stays the real text.
                    PasswordVisualTransformation()
                }
            )
        }
    }
}


@Composable
fun RText(
    modifier: Modifier = Modifier
) {
}

/**
 * Full-width, 50dp-high primary button with an optional leading icon. Its gradient is drawn by the
 * inner Box rather than by Button's container colour.
 */
@Composable
fun RGradientButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    labelRes: Int = R.string.login,
    iconRes: Int? = null,
    onClick: () -> Unit = {}

) {

    // When enabled the button gets a horizontal gradient over gradient1. When disabled it gets a
    // linear gradient between two gray500 stops, which draws as flat gray.
    val brush =
        if (enabled)
            Brush.horizontalGradient(
                colors = gradient1
            )
        else
            Brush.linearGradient(
                colors = listOf(
                    gray500,
                    gray500
                ),
            )

    // A transparent container and zero content padding let the inner Box's rounded background
    // cover the whole button area.
    Button(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp),
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        contentPadding = PaddingValues(0.dp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = brush,
                    shape = RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.Center
        ) {

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is drawn only when iconRes is given, always tinted white, with an 8dp
                // gap before the label.
                iconRes?.let {
                    DrawableIcon(Modifier.size(24.dp), iconRes, Color.White)
                }
                Text(
                    text = stringResource(labelRes),
                    style = AppType.body,
                    color = gray100
                )
            }
        }
    }
}

/**
 * Full-width secondary button on a translucent primary100 background, at 20% alpha when enabled
 * and 10% when disabled; the label turns gray500 when disabled. It takes no modifier, so its width
 * is always full.
 */
@Composable
fun RSecondaryButton(
    enabled: Boolean = true,
    labelRes: Int = R.string.confirm,
    onClick: () -> Unit = {}

) {

    val bgColor = if (enabled) primary100.copy(alpha = .2f) else primary100.copy(alpha = .1f)
    val textColor = if (enabled) primary100 else gray500

    Button(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        contentPadding = PaddingValues(0.dp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = bgColor,
                    shape = RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(labelRes),
                style = AppType.body,
                color = textColor
            )
        }
    }
}


/**
 * Text-only button: it has no fillMaxWidth, so its width follows the label, while its height is
 * fixed at 50dp. The disabled label uses gray400.
 */
@Composable
fun RTextButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    labelRes: Int = R.string.confirm,
    onClick: () -> Unit = {},
) {
    val textColor = if (enabled) primary300 else gray400

    Button(
        modifier = modifier
            .height(50.dp),
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        contentPadding = PaddingValues(0.dp)
    ) {
        Text(
            text = stringResource(labelRes),
            style = AppType.body,
            color = textColor
        )
    }
}

@Composable
fun AppBar(
    modifier: Modifier = Modifier
) {
    Box {
    }
}

/**
 * Pill-shaped chip. When selected it is filled with primary; otherwise it is transparent with a
 * 1dp gray500 outline. A 50dp corner radius keeps both ends fully round at this height.
 */
@Composable
fun RChip(
    modifier: Modifier = Modifier,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val bgModifier =
        if (selected) Modifier.background(primary, RoundedCornerShape(50.dp))
        else Modifier.background(
            Color.Transparent,
            RoundedCornerShape(50.dp)
        ).border(1.dp, gray500, RoundedCornerShape(50.dp))
    // The caller's modifier is chained after the background, and clickable and padding come after
    // both, so the whole pill, including its 16dp by 6dp inner padding, responds to clicks.
    Box(
        modifier = bgModifier.then(modifier)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = label, style = AppType.label, color = Color.White)
    }
}

/**
 * Centred icon above a message, with 64dp of space above and below, for lists or screens with
 * nothing to show; the colours default to muted grays.
 */
@Composable
fun REmptyState(
    modifier: Modifier = Modifier,
    iconRes: Int,
    message: String,
    iconColor: Color = gray500,
    textColor: Color = gray400,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 64.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        DrawableIcon(Modifier.size(48.dp), iconRes, iconColor)
        Text(text = message, style = AppType.body, color = textColor, textAlign = TextAlign.Center)
    }
}

/**
 * Screen header: the title in the middle, a back button at the start and an action button at the
 * end. Each button is drawn only when its callback is given.
 */
@Composable
fun AppHeader(
    title: String,
    onBackClick: (() -> Unit)? = null,
    onActionClick: (() -> Unit)? = null,
) {
    // Each child is placed with its own Box alignment, so the title stays centred on the full
    // width whether none, one or both buttons are drawn.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(horizontal = 20.dp),
    ) {
        onBackClick?.let {
            DrawableIcon(
                Modifier
                    .align(Alignment.CenterStart)
                    .size(24.dp)
                    .clickable(onClick = it),
                R.drawable.ic_back,
                gray100
            )
        }
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            style = AppType.bodyBold,
            color = gray100
        )
        // The action opens the credit plans, so it shows the gold star used for credit.
        onActionClick?.let {
            DrawableImage(
                Modifier
                    .align(Alignment.CenterEnd)
                    .size(24.dp)
                    .clickable(onClick = it),
                R.drawable.ic_star_gold
            )
        }
    }
}

/**
 * Circular back button, used over content that has no header.
 */
@Composable
fun BackCircleButton(onBack: () -> Unit) {
    // The clip is applied before clickable, so the click ripple is cut to the circle instead of a
    // square.
    CircleIcon(
        modifier = Modifier
            .clip(CircleShape)
            .clickable(onClick = onBack),
        resId = R.drawable.ic_back
    )
}

/**
 * Label-styled text centred within its bounds; it is white unless a colour is given.
 */
@Composable
fun CenterText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.White,
) {
    Text(text = text, modifier = modifier, style = AppType.label, color = color, textAlign = TextAlign.Center)
}

/**
 * TextAlign.Right aligns to the physical right edge in both left-to-right and right-to-left
 * layouts, unlike TextAlign.End.
 */
@Composable
fun RightText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.White,
) {
    Text(text = text, modifier = modifier, style = AppType.label, color = color, textAlign = TextAlign.Right)
}

/** Style of the bottom navigation labels. */
fun textStyle(): TextStyle = AppType.caption1
