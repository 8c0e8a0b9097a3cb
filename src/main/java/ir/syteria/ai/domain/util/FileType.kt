/*
 * Maps a generator type to a FileType; any string other than "video" or "audio" yields IMAGE.
 */
package ir.syteria.ai.domain.util

enum class FileType { IMAGE, VIDEO, AUDIO }

fun mediaFileType(generatorType: String): FileType = when (generatorType) {
    "video" -> FileType.VIDEO
    "audio" -> FileType.AUDIO
    else -> FileType.IMAGE
}
