/*
 * Wraps the remote audio API calls as flows that each emit exactly one ApiResult, all running on
 * the IO dispatcher. Only the model list is cached: a successful fetch stores the mapped list in
 * the TtlCache, and later calls without forceRefresh are answered from it whenever the cache
 * returns a value. Error results keep their message and code.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.model.AudioModel
import ir.syteria.ai.domain.model.CreatedAudio
import ir.syteria.ai.domain.model.GeneratedAudio
import ir.syteria.ai.domain.repository.AudioRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.dto.toDomain
import ir.syteria.ai.dto.request.GenerateAudioRequest
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.util.CacheTtl
import ir.syteria.ai.util.TtlCache
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class AudioRepositoryImpl(
    private val api: ApiService
) : AudioRepository {

    // Model list is cached for 30 minutes
    private val modelsCache = TtlCache<List<AudioModel>>(CacheTtl.MODELS)

    override fun getModels(forceRefresh: Boolean): Flow<ApiResult<List<AudioModel>>> = flow {
        // forceRefresh skips only the read, so a successful fetch still overwrites the cache.
        val cached = if (!forceRefresh) modelsCache.get() else null
        if (cached != null) {
            emit(ApiResult.Success(cached))
            // Ending the flow here keeps it to a single emission.
            return@flow
        }
        when (val result = safeApiCall { api.getAudioModels() }) {
            is ApiResult.Success -> {
                // Null response data is mapped to an empty list, and that empty list is cached.
                val mapped = result.data?.map { it.toDomain() }.orEmpty()
                modelsCache.put(mapped)
                emit(ApiResult.Success(mapped))
            }
            is ApiResult.Error -> emit(ApiResult.Error(result.message, result.code))
        }
    }.flowOn(Dispatchers.IO)

    override fun generateAudio(model: String, text: String, voice: String): Flow<ApiResult<GeneratedAudio>> = flow {
        // A success with null data is emitted as Success wrapping null.
        when (val result = safeApiCall { api.generateAudio(GenerateAudioRequest(model, text, voice)) }) {
            is ApiResult.Success -> emit(ApiResult.Success(result.data?.toDomain()))
            is ApiResult.Error -> emit(ApiResult.Error(result.message, result.code))
        }
    }.flowOn(Dispatchers.IO)

    override fun checkAudioStatus(requestId: String): Flow<ApiResult<CreatedAudio>> = flow {
        // Only the first status entry is used, so an empty or null list yields Success wrapping
        // null.
        when (val result = safeApiCall { api.checkAudioStatus(requestId) }) {
            is ApiResult.Success -> emit(ApiResult.Success(result.data?.map { it.toDomain() }?.firstOrNull()))
            is ApiResult.Error   -> emit(ApiResult.Error(result.message, result.code))
        }
    }.flowOn(Dispatchers.IO)
}
