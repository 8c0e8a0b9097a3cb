package ir.syteria.ai.util

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Locale

/**
 * The server's ISO-8601 time ("2024-05-01T10:20:30Z", with an offset or fraction too) in the
 * device's zone and the Persian (Solar Hijri) calendar, in Persian digits: "۱۴۰۳/۰۲/۱۲".
 * Text that is not such a time is returned unchanged.
 */
fun String.toIsoPersianDate(): String {
    val time = parseServerTime() ?: return this
    return time.toJalaliDate().toPersianDigits()
}

/** As [toIsoPersianDate] with the time of day: "۱۴۰۳/۰۲/۱۲ - ۱۰:۲۰". */
fun String.toIsoPersianDateTime(): String {
    val time = parseServerTime() ?: return this
    return "%s - %02d:%02d".format(Locale.US, time.toJalaliDate(), time.hour, time.minute).toPersianDigits()
}

private fun String.parseServerTime(): LocalDateTime? =
    runCatching { OffsetDateTime.parse(trim()).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() }
        .recoverCatching { LocalDateTime.parse(trim()) }
        .getOrNull()

private fun LocalDateTime.toJalaliDate(): String {
    val (jy, jm, jd) = gregorianToJalali(year, monthValue, dayOfMonth)
    return "%04d/%02d/%02d".format(Locale.US, jy, jm, jd)
}

/** Gregorian year, month (1-12) and day to the Jalali year, month and day. */
private fun gregorianToJalali(gy: Int, gm: Int, gd: Int): Triple<Int, Int, Int> {
    val daysBeforeMonth = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
    val gy2 = if (gm > 2) gy + 1 else gy
    var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1]
    var jy = -1595 + 33 * (days / 12053)
    days %= 12053
    jy += 4 * (days / 1461)
    days %= 1461
    if (days > 365) {
        jy += (days - 1) / 365
        days = (days - 1) % 365
    }
    val jm = if (days < 186) 1 + days / 31 else 7 + (days - 186) / 30
    val jd = 1 + if (days < 186) days % 31 else (days - 186) % 30
    return Triple(jy, jm, jd)
}
