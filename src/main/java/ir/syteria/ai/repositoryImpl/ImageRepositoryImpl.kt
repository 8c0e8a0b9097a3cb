/*
 * Wraps a remote image API in repository calls that each return a Flow emitting one ApiResult,
 * with the work moved onto the IO dispatcher. Every call goes through safeApiCall, and both result
 * variants are rebuilt with DTOs mapped to domain models. Only the model list is kept in memory,
 * in a TTL cache shared by calls to getModels; generation and status checks always call the API.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.model.CreatedImage
import ir.syteria.ai.domain.model.GenerateImage
import ir.syteria.ai.domain.model.ImageModel
import ir.syteria.ai.domain.repository.ImageRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.dto.request.GenerateImageRequest
import ir.syteria.ai.dto.toDomain
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.util.CacheTtl
import ir.syteria.ai.util.TtlCache
import ir.syteria.ai.util.safeApiCall

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ImageRepositoryImpl(
    private val api: ApiService,
) : ImageRepository {

    /**
     * Holds the last successful model list, including an empty one; errors never reach it.
     */
    private val modelsCache = TtlCache<List<ImageModel>>(CacheTtl.MODELS)

    override fun getModels(forceRefresh: Boolean): Flow<ApiResult<List<ImageModel>>> = flow {
        // forceRefresh skips the cache read, but a fetched list still replaces the cached one.
        if (!forceRefresh) {
            val cached = modelsCache.get()
            if (cached != null) {
                emit(ApiResult.Success(cached))
                return@flow
            }
        }
        when (val result = safeApiCall { api.getImageModels() }) {
            is ApiResult.Success -> {
                // A null payload becomes an empty list, which is cached like any other result.
                val models = result.data?.map { it.toDomain() } ?: emptyList()
                modelsCache.put(models)
                emit(ApiResult.Success(models))
            }
            is ApiResult.Error -> emit(ApiResult.Error(result.message, result.code))
        }
    }.flowOn(Dispatchers.IO)

    override fun generateImage(
        model: String,
        prompt: String,
        imageNumber: Int,
        imageGenerator: String,
        ratio: String,
    ): Flow<ApiResult<GenerateImage>> = flow {
        // The request takes imageGenerator before prompt, unlike this method's parameter order.
        when (val result = safeApiCall {
            api.generateImage(GenerateImageRequest(model, imageGenerator, prompt, imageNumber, ratio))
        }) {
            is ApiResult.Success -> emit(ApiResult.Success(result.data?.toDomain()))
            is ApiResult.Error -> emit(ApiResult.Error(result.message, result.code))
        }
    }.flowOn(Dispatchers.IO)

    override fun checkImageStatus(requestId: String): Flow<ApiResult<CreatedImage>> = flow {
        // The API returns a list and only its first entry is kept, so an empty or null list gives
        // Success with null data.
        when (val result = safeApiCall { api.checkImageStatus(requestId) }) {
            is ApiResult.Success -> emit(ApiResult.Success(result.data?.map { it.toDomain() }?.firstOrNull()))
            is ApiResult.Error -> emit(ApiResult.Error(result.message, result.code))
        }
    }.flowOn(Dispatchers.IO)
}
