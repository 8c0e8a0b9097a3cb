/*
 * Exposes UserManager's user StateFlow unchanged, so collectors get its current value immediately,
 * and that value may be null.
 */
package ir.syteria.ai.domain.usecase.profile

import ir.syteria.ai.domain.manager.UserManager
import ir.syteria.ai.domain.model.UserProfile
import kotlinx.coroutines.flow.StateFlow

class GetCurrentUserUseCase(
    private val userManager: UserManager
) {
    operator fun invoke(): StateFlow<UserProfile?> = userManager.user
}
