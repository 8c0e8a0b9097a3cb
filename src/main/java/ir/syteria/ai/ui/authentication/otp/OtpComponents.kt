/*
 * Two Compose components for a one-time-code screen. The first is a row of single-digit boxes:
 * their contents live in a shared state list, focus moves forward on input and back on Backspace,
 * and the joined code is reported only when every box is filled. The second is a countdown that
 * ticks once per second and, at zero, shows a clickable resend label. Restarting the countdown
 * only means setting its counter back, because its effect is keyed on that counter.
 */
package ir.syteria.ai.ui.authentication.otp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ir.syteria.ai.R
import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.ui.theme.AppType
import kotlinx.coroutines.delay

@Composable
fun AutoOtpTextField(
    length: Int = 6,
    onOtpChange: (String) -> Unit = {}
) {
    // یک لیست از رشته‌ها برای هر یک از مربع‌ها
    val otpValues = remember { mutableStateListOf(*Array(length) { "" }) }
    // One FocusRequester per box, indexed like otpValues, so box i is attached to
    // focusRequesters[i] and neighbours are reached with i - 1 and i + 1.
    val focusRequesters = remember { List(length) { FocusRequester() } }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Runs after every edit, so the callback sees either the full code or an empty string, never a
    // partial one. With length 6 and five boxes filled, it receives "".
    fun reportChange() {
        // فقط اگر همه خانه‌ها پر شدند، رشته کامل را برگردان
        if (otpValues.all { it.isNotEmpty() }) {
            val fullOtp = otpValues.joinToString("")
            onOtpChange(fullOtp)
        } else {
            onOtpChange("") // در صورتی که هنوز ناقص باشد
        }
    }

    // فوکوس اولیه روی اولین مربع
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the first box is focused once, on first composition only.
        focusRequesters.first().requestFocus()
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        for (i in 0 until length) {
            BasicTextField(
                value = otpValues[i],
                onValueChange = { newValue ->
                    if (newValue.isEmpty()) {
                        // در صورت حذف، فقط مقدار خالی بگذار و هیچ فوکوسی جابه‌جا نکن
                        otpValues[i] = ""
                    } else {
                        // فقط تک رقم از ورودی استفاده کن
                        val lastChar = newValue.lastOrNull { it.isDigit() }
                        // The last digit in the new text is kept, so typing 7 into a box holding 3
                        // gives "37" and stores "7". Input with no digit leaves the box unchanged,
                        // but reportChange still runs.
                        if (lastChar != null) {
                            val digit = lastChar.toString().toLatinDigits()
                            otpValues[i] = digit

                            // اگر رقم مناسب بود و جایگاه آخر نبود، برو به مربع بعدی
                            if (i < length - 1) {
                                // Focus only advances after a digit is accepted. In the last box
                                // the keyboard is hidden instead.
                                focusRequesters[i + 1].requestFocus()
                            } else {
                                // در آخرین مربع، کیبورد را مخفی کن
                                keyboardController?.hide()
                            }
                        }
                    }

                    reportChange()
                },
                modifier = Modifier
                    .focusRequester(focusRequesters[i])
                    .onKeyEvent { keyEvent ->
                        // مدیریت کردن کلید Backspace
                        if (keyEvent.key == Key.Backspace && otpValues[i].isEmpty()) {
                            // In an already empty box the field has nothing to delete, so
                            // onValueChange would not fire. Here focus moves to the previous box
                            // and that box is cleared, and returning true consumes the key. In the
                            // first box false is returned and the event passes on.
                            if (i > 0) {
                                focusRequesters[i - 1].requestFocus()
                                otpValues[i - 1] = ""
                                reportChange()
                                true
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                    },
                textStyle = AppType.body.copy(
                    color = Color.White,
                    textAlign = TextAlign.Center
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                cursorBrush = SolidColor(Color.White),
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.Center) {
                        innerTextField()
                    }
                }
            )
        }
    }
}

// کامپوننت شمارنده معکوس (Timer)
@Composable
fun CountdownTimer(
    seconds: Int = 120,
    modifier: Modifier = Modifier,
    onResend: () -> Unit
) {
    // Starts at seconds and is kept across recompositions by remember.
    var timeLeft by remember { mutableIntStateOf(seconds) }

    // Each decrement changes the key, which cancels and relaunches this effect. That gives one
    // tick per second until 0, where the effect does nothing.
    LaunchedEffect(timeLeft) {
        if (timeLeft > 0) {
            delay(1000)
            timeLeft--
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        if (timeLeft > 0) {
            // For 125 seconds left, minutes is 2 and secs is 5, shown as "02:05".
            val minutes = timeLeft / 60
            val secs = timeLeft % 60
            Text(
                text = "%02d:%02d".format(minutes, secs),
                color = Color.White.copy(0.8f),
                style = AppType.caption1
            )
        } else {
            Text(
                text = stringResource(R.string.resend_code),
                color = Color.White,
                style = AppType.label,
                modifier = Modifier.clickable {
                    onResend()
                    // Resetting to a value above 0 changes the effect key, so the countdown starts
                    // again right after onResend runs.
                    timeLeft = seconds
                }
            )
        }
    }
}
