/*
 * Bundles a source URL with the file name and FileType to store it under.
 */
package ir.syteria.ai.domain.model

import ir.syteria.ai.domain.util.FileType

data class DownloadRequest(val url: String, val fileName: String, val fileType: FileType)
