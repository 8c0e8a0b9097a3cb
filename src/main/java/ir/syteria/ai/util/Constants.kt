/*
 * Declares one top-level string constant holding a fixed asset URL.
 */
package ir.syteria.ai.util

const val TEST_URL = "https://api.media.example/assets/banners/108727?crc=1768997317"
