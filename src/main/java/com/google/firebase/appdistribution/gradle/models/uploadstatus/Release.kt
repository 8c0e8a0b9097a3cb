/*
 * Holds the release details Gson reads from JSON, with each property bound to the key named in its
 * SerializedName annotation.
 */
package com.google.firebase.appdistribution.gradle.models.uploadstatus

import com.google.gson.annotations.SerializedName

/**
 * All six fields are plain strings, the three URIs included.
 */
data class Release(
  @SerializedName("name") val name: String,
  @SerializedName("displayVersion") val displayVersion: String,
  @SerializedName("buildVersion") val buildVersion: String,
  @SerializedName("firebaseConsoleUri") val firebaseConsoleUri: String,
  @SerializedName("testingUri") val testingUri: String,
  @SerializedName("binaryDownloadUri") val binaryDownloadUri: String
)
