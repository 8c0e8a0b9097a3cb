/*
 * Video item with an id and URL, where the thumbnail and title default to empty strings.
 */
package ir.syteria.ai.domain.model

data class CreatedVideo(val id: String, val url: String, val thumb: String = "", val title: String = "")
