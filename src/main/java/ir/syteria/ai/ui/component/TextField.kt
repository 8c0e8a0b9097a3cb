/*
 * Two stateless single-line text input composables share one look: an optional caption above a
 * rounded dark box whose 1dp border turns from gray to the primary color once the field holds
 * non-blank text. The caller owns the text, since each edit goes out through onValueChange and
 * shows only after the caller passes the new string back as value. While the field is empty, a
 * gray placeholder Text sits in the same Box under the BasicTextField, aligned to the start. Typed
 * text is always laid out left-to-right; only the placeholder follows the textDirection parameter.
 */
package ir.syteria.ai.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import ir.syteria.ai.R
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.darkBox
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.gray200
import ir.syteria.ai.ui.theme.gray400
import ir.syteria.ai.ui.theme.gray500
import ir.syteria.ai.ui.theme.primary400

/**
 * Email variant: a null value is treated as empty, and error is shown as the placeholder in place
 * of a separate message below the field.
 */
@Composable
fun REmailTextField(
    value :String? ="",
    error :String="",
    labelRes: Int? = null,
    textDirection: TextDirection = TextDirection.Ltr,
    onValueChange :(String)->Unit={}
) {
    // Null, "" and "  " all give gray500; any visible character, as in "a@b", gives primary400.
    val borderColor = if (!value.isNullOrBlank()) primary400 else gray500
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // With no labelRes the caption is skipped, so the Column has only the Box and adds no 6dp
        // gap.
        if (labelRes != null) {
            Text(
                text = stringResource(id = labelRes),
                color = gray200,
                style = AppType.caption1,
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(darkBox)
                .border(1.dp, borderColor, RoundedCornerShape(12.dp))
                .padding(horizontal = 12.dp, vertical = 4.dp),

            ) {
            // The message hides as soon as a non-blank character is typed. For whitespace-only
            // input like "  ", the message and the spaces are drawn over each other in the Box.
            if (value.isNullOrBlank() && error.isNotBlank()) {
                Text(
                    text = error,
                    color = gray400,
                    style = AppType.label.copy(textDirection = textDirection),
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterStart) // align inside Box
                )
            }
            // BasicTextField needs a non-null string, so null becomes "".
            BasicTextField(
                value = value ?: "",
                onValueChange = onValueChange,
                singleLine = true,
                textStyle = AppType.bodyBold.copy(color = gray100, textDirection = TextDirection.Ltr),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next,
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 12.dp),

                )
        }

    }

}

/**
 * The caption is always shown here, and hintRes supplies the placeholder text.
 */
@Composable
fun RTextField1(
    value :String ="tes1",
    labelRes: Int = R.string.password,
    hintRes: Int? = null,
    textDirection: TextDirection = TextDirection.Ltr,
    onValueChange :(String)->Unit={}
) {
    // This uses isBlank while the placeholder check uses length==0, so "  " gets a gray border but
    // no hint.
    val borderColor = if (value.isBlank()) gray500 else primary400

    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = stringResource(id = labelRes),
            color = gray200,
            style = AppType.caption1,
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(darkBox)
                .border(1.dp, borderColor, RoundedCornerShape(12.dp))
                .padding(horizontal = 12.dp, vertical = 4.dp),
        ) {
            if (value.length==0 && hintRes != null) {
                Text(
                    text = stringResource(id = hintRes),
                    color = gray400,
                    style = AppType.label.copy(textDirection = textDirection),
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterStart) // center vertically at the start
                )
            }

            // No keyboardOptions are given, so the default keyboard type and IME action apply.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                singleLine = true,
                textStyle = AppType.bodyBold.copy(color = gray100, textDirection = TextDirection.Ltr),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 12.dp),
            )
        }
    }
}
