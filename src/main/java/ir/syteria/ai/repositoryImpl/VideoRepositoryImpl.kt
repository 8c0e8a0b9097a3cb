package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.model.CreatedVideo
import ir.syteria.ai.domain.model.GeneratedVideo
import ir.syteria.ai.domain.model.VideoModel
import ir.syteria.ai.domain.repository.VideoRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.dto.request.GenerateVideoRequest
import ir.syteria.ai.dto.toDomain
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.util.CacheTtl
import ir.syteria.ai.util.TtlCache
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class VideoRepositoryImpl(
    private val api: ApiService
) : VideoRepository {

    /**
     * Entries expire after CacheTtl.MODELS, and once expired, get returns null so the next call
     * goes to the network.
     */
    private val modelsCache = TtlCache<List<VideoModel>>(CacheTtl.MODELS)

    /**
     * forceRefresh only skips the cache read; a successful fetch still overwrites the cached list.
     */
    override fun getModels(forceRefresh: Boolean): Flow<ApiResult<List<VideoModel>>> = flow {
        if (!forceRefresh) {
            modelsCache.get()?.let {
                emit(ApiResult.Success(it))
                // Ends the flow here so a cache hit makes no network call.
                return@flow
            }
        }
        when (val result = safeApiCall { api.getVideoModels() }) {
            is ApiResult.Success -> {
                // A null body becomes an empty list, which is still cached and served until the
                // TTL expires.
                val models = result.data?.map { it.toDomain() } ?: emptyList()
                // Only successful fetches are stored, so an error leaves any earlier cached list
                // in place.
                modelsCache.put(models)
                emit(ApiResult.Success(models))
            }
            is ApiResult.Error -> emit(ApiResult.Error(result.message, result.code))
        }
    }.flowOn(Dispatchers.IO)

    override fun generateVideo(
        action: String,
        prompt: String,
        aspectRatio: String,
        duration: String,
        generateAudio: String
    ): Flow<ApiResult<GeneratedVideo>> = flow {
        val result = safeApiCall {
            api.generateVideo(
                body = GenerateVideoRequest(
                    action = action,
                    prompt = prompt,
                    aspectRatio = aspectRatio,
                    duration = duration,
                    generateAudio = generateAudio
                )
            )
        }
        // A null response body yields Success carrying null, not an Error.
        when (result) {
            is ApiResult.Success -> emit(ApiResult.Success(result.data?.toDomain()))
            is ApiResult.Error -> emit(ApiResult.Error(result.message, result.code))
        }
    }.flowOn(Dispatchers.IO)

    override fun checkVideoStatus(requestId: String): Flow<ApiResult<CreatedVideo>> = flow {
        when (val result = safeApiCall { api.checkVideoStatus(requestId) }) {
            is ApiResult.Success -> {
                // Only the first item is kept, so a null or empty list emits Success(null).
                val video = result.data?.map { it.toDomain() }?.firstOrNull()
                emit(ApiResult.Success(video))
            }
            is ApiResult.Error -> emit(ApiResult.Error(result.message, result.code))
        }
    }.flowOn(Dispatchers.IO)
}
