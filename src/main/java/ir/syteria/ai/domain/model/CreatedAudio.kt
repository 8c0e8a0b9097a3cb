/*
 * Audio item with an id and URL, where the download URL and title default to empty strings.
 */
package ir.syteria.ai.domain.model

data class CreatedAudio(val id: String, val url: String, val downloadUrl: String = "", val title: String = "")
