/*
 * Plain JUnit tests, run without Robolectric, for the string helpers. These turn server timestamps
 * into Jalali dates and times, and convert digits between Latin, Persian and Arabic-Indic forms.
 */
package ir.syteria.ai.data

import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.util.toIsoPersianDate
import ir.syteria.ai.util.toIsoPersianDateTime
import ir.syteria.ai.util.toPersianAmount
import ir.syteria.ai.util.toPersianDigits
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class PersianFormatTest {

    @Test
    fun serverTimesBecomeJalaliDatesAcrossNowruzAndLeapYears() {
        // The JVM-wide default zone is changed and then restored in finally, even when an
        // assertion fails, because the conversions use the default zone.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"))
        try {
            assertEquals("۱۴۰۳/۱۲/۳۰", "2025-03-20T10:00:00".toIsoPersianDate()) // 1403 is a leap year
            assertEquals("۱۴۰۴/۰۱/۰۱", "2025-03-21T10:00:00".toIsoPersianDate())
            // In 1402 the last month ends on day 29, so the next day is 1403/01/01.
            assertEquals("۱۴۰۲/۱۲/۲۹", "2024-03-19T10:00:00".toIsoPersianDate())
            assertEquals("۱۴۰۳/۰۱/۰۱", "2024-03-20T10:00:00".toIsoPersianDate())
            // UTC evening of 20 March is already 21 March in Tehran
            assertEquals("۱۴۰۴/۰۱/۰۱ - ۰۰:۳۰", "2025-03-20T21:00:00Z".toIsoPersianDateTime())
            // The explicit +03:30 offset equals Tehran's, so 10:20 stays 10:20, and seconds and
            // milliseconds are dropped.
            assertEquals("۱۴۰۳/۰۲/۱۲ - ۱۰:۲۰", "2024-05-01T10:20:30.123+03:30".toIsoPersianDateTime())
            // Text that is not a timestamp comes back unchanged.
            assertEquals("دیروز", "دیروز".toIsoPersianDate())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun digitsConvertBetweenScripts() {
        // Persian, Arabic-Indic and Latin digits mixed in one string all come out Latin.
        assertEquals("09121234567", "۰۹۱۲١٢٣4567".toLatinDigits())
        // Only the digits change; commas, hyphens and letters stay as they are.
        assertEquals("۱,۲۳۴-۵ raya", "1,234-5 raya".toPersianDigits())
        assertEquals("۱,۲۳۴,۵۶۷", 1_234_567L.toPersianAmount())
    }
}
