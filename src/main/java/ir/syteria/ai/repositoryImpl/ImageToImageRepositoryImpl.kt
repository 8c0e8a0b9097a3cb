/*
 * Exposes the remote image-to-image endpoints as flows that each emit one ApiResult and run on the
 * IO dispatcher. Each method passes safeApiCall the API call plus a mapper into domain types.
 * generate builds a multipart request from plain-text fields, an optional JSON list of URLs and
 * one file part per image.
 */
package ir.syteria.ai.repositoryImpl

import com.google.gson.Gson
import ir.syteria.ai.domain.model.GeneratedImageRequest
import ir.syteria.ai.domain.model.ImageToImageModel
import ir.syteria.ai.domain.repository.ImageToImageRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.dto.toDomain
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.util.safeApiCall
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ImageToImageRepositoryImpl(private val api: ApiService) : ImageToImageRepository {

    override fun getModels(): Flow<ApiResult<List<ImageToImageModel>>> = flow {
        emit(safeApiCall({ api.getImageToImageModels() }) { it.map { d -> d.toDomain() } })
    }.flowOn(Dispatchers.IO)

    override fun generate(
        model: String,
        description: String,
        ratio: String,
        imageUrls: List<String>,
        imageFiles: List<File>,
    ): Flow<ApiResult<GeneratedImageRequest>> = flow {
        val textType = "text/plain".toMediaType()
        val jsonType = "application/json".toMediaType()
        // An empty URL list yields null rather than a JSON body; ["a","b"] is sent as a JSON
        // array.
        val urlsBody = if (imageUrls.isNotEmpty()) Gson().toJson(imageUrls).toRequestBody(jsonType) else null
        val parts = imageFiles.map { file ->
            val imageType = when (file.extension.lowercase()) { "png" -> "image/png"; "webp" -> "image/webp"; else -> "image/jpeg" }
            // Each file becomes its own part under the shared "image_file" field; "photo.PNG" is
            // sent as image/png, while "gif" or no extension falls back to image/jpeg.
            MultipartBody.Part.createFormData("image_file", file.name, file.asRequestBody(imageType.toMediaType()))
        }

        emit(
            safeApiCall({
                // A missing requestId in the response is replaced by an empty string, while
                // timeoutSeconds passes through unchanged.
                api.generateImageToImage(
                    model.toRequestBody(textType),
                    description.toRequestBody(textType),
                    ratio.toRequestBody(textType),
                    urlsBody, parts
                )
            }) { GeneratedImageRequest(it.requestId ?: "", it.timeoutSeconds) }
        )
    }.flowOn(Dispatchers.IO)
}
