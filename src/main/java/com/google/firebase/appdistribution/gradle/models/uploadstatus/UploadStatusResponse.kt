/*
 * Models an upload status reply: a done flag plus an optional result or error, both null by
 * default.
 */
package com.google.firebase.appdistribution.gradle.models.uploadstatus

import com.google.gson.annotations.SerializedName

data class UploadStatusResponse(
  @SerializedName("done") val isDone: Boolean,
  @SerializedName("response") val response: WrappedResponse? = null,
  @SerializedName("error") val error: UploadStatusError? = null
)
