/*
 * Holds the user profile decoded by Gson and maps it to the domain UserProfile, replacing each
 * missing field with an empty string or zero.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.UserProfile

data class UserProfileDto(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("balanceRial") val balanceRial: Long?,
    @SerializedName("raya") val raya: Int?,
) {
    /**
     * The balance stays in rial; no conversion to toman happens here.
     */
    fun toDomain(): UserProfile = UserProfile(
        id = id ?: "",
        name = name ?: "",
        email = email ?: "",
        phone = phone ?: "",
        balanceRial = balanceRial ?: 0L,
        raya = raya ?: 0,
    )
}
