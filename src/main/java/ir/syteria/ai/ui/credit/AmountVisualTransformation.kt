package ir.syteria.ai.ui.credit

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import ir.syteria.ai.util.toPersianDigits

/**
 * A [VisualTransformation] that formats the amount field as the user types:
 * thousands separators and Persian digits — `۱,۲۳۴,۵۶۷`.
 *
 * The separators insert characters into the rendered string, which shifts offsets, so an
 * [OffsetMapping] keeps the cursor and selection on the right place.
 */
internal object AmountVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        val grouped = StringBuilder()
        // Position in the grouped text of each raw character, plus the end position.
        val shiftedOffsets = IntArray(raw.length + 1)
        raw.forEachIndexed { index, char ->
            shiftedOffsets[index] = grouped.length
            grouped.append(char)
            // Counting digits still to the right makes groups from the end: for "1234567" a comma
            // follows the 1 and the 4, giving "1,234,567".
            val digitsRemaining = raw.length - index - 1
            if (digitsRemaining > 0 && digitsRemaining % 3 == 0) grouped.append(',')
        }
        // The end slot maps a cursor after the last digit to the end of the grouped text, past any
        // trailing comma.
        shiftedOffsets[raw.length] = grouped.length

        val offsets = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int =
                shiftedOffsets[offset.coerceIn(0, raw.length)]

            override fun transformedToOriginal(offset: Int): Int =
                grouped.take(offset.coerceIn(0, grouped.length)).count { it != ',' }
        }

        // Digits are converted only after grouping, so the comma checks and offsets above work on
        // the raw string; the mapping assumes this conversion keeps the length unchanged.
        return TransformedText(
            AnnotatedString(grouped.toString().toPersianDigits()),
            offsets
        )
    }
}
