/*
 * Maps a raw content-type string to an enum, defaulting to UNKNOWN.
 */
package ir.syteria.ai.domain.model

enum class TransactionContentType {
    IMAGE, VIDEO, AUDIO, UNKNOWN;
    companion object {
        /**
         * Case-insensitive; "voice" also maps to AUDIO, and null gives UNKNOWN.
         */
        fun from(raw: String?): TransactionContentType =
            when (raw?.lowercase()) {
                "image"                       -> IMAGE
                "video"                       -> VIDEO
                "audio", "voice"              -> AUDIO
                else                          -> UNKNOWN
            }
    }
}
