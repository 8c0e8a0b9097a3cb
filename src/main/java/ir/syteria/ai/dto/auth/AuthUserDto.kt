package ir.syteria.ai.dto.auth

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.AuthUser

data class AuthUserDto(
    val id: String? = null,
    val name: String? = null,
    val email: String? = null,
    val mobile: String? = null,
    @SerializedName("balanceRial") val balanceRial: Long? = null,
) {
    /**
     * Absent text fields become empty strings and a missing balance becomes 0, so AuthUser gets no
     * nulls.
     */
    fun toDomain() = AuthUser(
        id = id.orEmpty(),
        name = name.orEmpty(),
        email = email.orEmpty(),
        mobile = mobile.orEmpty(),
        balanceRial = balanceRial ?: 0L,
    )
}
