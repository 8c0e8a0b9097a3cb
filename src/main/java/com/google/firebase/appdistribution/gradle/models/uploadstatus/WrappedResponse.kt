/*
 * Pairs the upload status, read from the JSON key "result", with its release.
 */
package com.google.firebase.appdistribution.gradle.models.uploadstatus

import com.google.gson.annotations.SerializedName

data class WrappedResponse(
  @SerializedName("result") val status: UploadStatus,
  @SerializedName("release") val release: Release
)
