package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName

/**
 * Geo lookup response; `IR` tells whether the user is in Iran.
 */
data class GeoIrDto(
    @SerializedName("IR") val isIran: Boolean?,
)
