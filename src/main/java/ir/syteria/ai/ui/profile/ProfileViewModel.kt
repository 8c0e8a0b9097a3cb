/*
 * Holds the profile screen's state and runs its actions. One ProfileUiState flow is written from
 * several places: a collector of the current user that sets the profile, a loader that checks
 * login and toggles isLoading, and the update and logout actions. Both observers start in init,
 * and a fetch result only clears the loading flag, so the profile field is filled by the
 * current-user collector. A refresh event for the profile route forces a reload.
 */
package ir.syteria.ai.ui.profile

import androidx.lifecycle.viewModelScope
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.common.RefreshBus
import ir.syteria.ai.domain.usecase.profile.GetCurrentUserUseCase
import ir.syteria.ai.domain.usecase.profile.GetProfileUseCase
import ir.syteria.ai.domain.usecase.profile.IsLoggedInUseCase
import ir.syteria.ai.domain.usecase.profile.LogoutUseCase
import ir.syteria.ai.domain.usecase.profile.UpdateProfileUseCase
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.navigation.Screens
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val getProfile: GetProfileUseCase,
    private val getCurrentUser: GetCurrentUserUseCase,
    private val isLoggedIn: IsLoggedInUseCase,
    private val logout: LogoutUseCase,
    private val updateProfile: UpdateProfileUseCase
) : BaseViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * No replay is configured, so a success emitted while nothing collects is lost.
     */
    private val _updateSuccess = MutableSharedFlow<Unit>()
    val updateSuccess: SharedFlow<Unit> = _updateSuccess.asSharedFlow()

    init {
        observeCurrentUser()
        observeTabRefresh()
    }

    private fun observeTabRefresh() {
        viewModelScope.launch {
            RefreshBus.refreshFlow
                .filter { it == Screens.Profile.route }
                .collect {
                    // A forced reload sets isLoading even when a profile is already shown.
                    loadProfile(forceRefresh = true)
                }
        }
    }

    private fun observeCurrentUser() {
        viewModelScope.launch {
            getCurrentUser().collect { profile ->
                _uiState.update { it.copy(profile = profile) }
            }
        }
    }

    fun loadProfile(forceRefresh: Boolean = false) {
        // Login is checked on every call. When logged out, the profile is cleared and loading is
        // reset, and no fetch starts.
        val logged = isLoggedIn()
        _uiState.update { it.copy(isLoggedIn = logged) }

        if (!logged) {
            _uiState.update { it.copy(profile = null, isLoading = false) }
            return
        }

        fetchProfile(forceRefresh)
    }

    private fun fetchProfile(forceRefresh: Boolean) {
        // The spinner is shown only when the load is forced or no profile exists yet. For example,
        // a cached profile with forceRefresh false loads without setting isLoading.
        if (forceRefresh || _uiState.value.profile == null) {
            _uiState.update { it.copy(isLoading = true) }
        }

        // Each call launches a new collector, so repeated calls can run at the same time.
        viewModelScope.launch {
            getProfile(forceRefresh).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _uiState.update { it.copy(isLoading = false) }
                    }
                    is ApiResult.Error -> {
                        _uiState.update { it.copy(isLoading = false) }
                        handleError(result.message, result.code)
                    }
                }
            }
        }
    }

    fun updateProfile(
        name: String,
        email: String,
        currentPassword: String,
        password: String,
        confirmPassword: String
    ) {
        // isUpdating is set before the launch and cleared on either result.
        _uiState.update { it.copy(isUpdating = true) }

        viewModelScope.launch {
            // Explicit invoke so the use case is called, not this method
            updateProfile.invoke(
                name,
                email,
                currentPassword,
                password,
                confirmPassword
            ).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _uiState.update { it.copy(isUpdating = false) }
                        // The one-off success event follows the flag reset, so observers see
                        // isUpdating false first.
                        _updateSuccess.emit(Unit)
                    }
                    is ApiResult.Error -> {
                        _uiState.update { it.copy(isUpdating = false) }
                        handleError(result.message, result.code)
                    }
                }
            }
        }
    }

    fun onLogout() {
        viewModelScope.launch {
            // Every emission from logout clears the login flag and the profile, whatever value it
            // carries.
            logout().collect {
                _uiState.update { it.copy(isLoggedIn = false, profile = null) }
            }
        }
    }
}
