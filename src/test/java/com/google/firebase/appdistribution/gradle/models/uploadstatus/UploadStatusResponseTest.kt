/*
 * Parses three JSON bodies with a default Gson instance (done with a created release, done with an
 * error, and not yet done) and checks the fields each one fills.
 */
package com.google.firebase.appdistribution.gradle.models.uploadstatus

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UploadStatusResponseTest {

    @Test
    fun gsonFillsDoneResultReleaseAndError() {
        val gson = Gson()
        // JSON keys differ from the Kotlin names asserted below: "done" is read as isDone and
        // "result" as status.
        val done = gson.fromJson(
            """{"done": true, "response": {"result": "RELEASE_CREATED", "release": {
                "name": "projects/1/apps/1:123:android:abc/releases/r1", "displayVersion": "1.2.0", "buildVersion": "12",
                "firebaseConsoleUri": "https://console.example/r1", "testingUri": "https://testing.example/r1",
                "binaryDownloadUri": "https://download.example/r1.apk"}}}""",
            UploadStatusResponse::class.java,
        )
        assertTrue(done.isDone)
        assertNull(done.error)
        assertEquals(UploadStatus.RELEASE_CREATED, done.response!!.status)
        val release = done.response!!.release
        assertEquals("projects/1/apps/1:123:android:abc/releases/r1", release.name)
        // Both versions stay strings, so buildVersion "12" is compared as text.
        assertEquals("1.2.0" to "12", release.displayVersion to release.buildVersion)
        assertEquals("https://console.example/r1", release.firebaseConsoleUri)
        assertEquals("https://testing.example/r1", release.testingUri)
        assertEquals("https://download.example/r1.apk", release.binaryDownloadUri)

        // The error's numeric code and message are compared to a new UploadStatusError, which
        // needs value equality.
        val failed = gson.fromJson("""{"done": true, "error": {"code": 3, "message": "The APK is not signed."}}""", UploadStatusResponse::class.java)
        assertNull(failed.response)
        assertEquals(UploadStatusError(3, "The APK is not signed."), failed.error)

        // Neither response nor error is present, so both must come back null.
        val pending = gson.fromJson("""{"done": false}""", UploadStatusResponse::class.java)
        assertFalse(pending.isDone)
        assertNull(pending.response)
        assertNull(pending.error)
    }
}
