// Stand-in: the App Distribution Gradle plugin is not served by the registry; the result values of
// an upload-status reply.
package com.google.firebase.appdistribution.gradle.models.uploadstatus

enum class UploadStatus {
  UPLOAD_RELEASE_RESULT_UNSPECIFIED,
  RELEASE_CREATED,
  RELEASE_UPDATED,
  RELEASE_UNMODIFIED,
}
