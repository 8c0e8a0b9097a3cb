// Stand-in: the App Distribution Gradle plugin is not served by the registry; the error of an
// upload-status reply.
package com.google.firebase.appdistribution.gradle.models.uploadstatus

import com.google.gson.annotations.SerializedName

data class UploadStatusError(
  @SerializedName("code") val code: Int,
  @SerializedName("message") val message: String,
)
