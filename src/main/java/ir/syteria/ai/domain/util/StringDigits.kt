package ir.syteria.ai.domain.util

// Maps Persian (U+06F0..U+06F9) and Arabic-Indic (U+0660..U+0669) digits to ASCII digits
fun String.toLatinDigits(): String = asSequence()
    .map { ch ->
        when (val code = ch.code) {
            in 0x06F0..0x06F9 -> ('0' + (code - 0x06F0))
            in 0x0660..0x0669 -> ('0' + (code - 0x0660))
            else -> ch
        }
    }
    .joinToString("")
