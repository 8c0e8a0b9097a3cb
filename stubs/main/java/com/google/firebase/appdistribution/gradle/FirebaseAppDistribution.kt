// Stand-in: the App Distribution Gradle plugin is not served by the registry. Its remote service is
// not rebuilt: each project's testers are kept in a local file, one email a line.
package com.google.firebase.appdistribution.gradle

import java.io.File

/** What a tester task asks for: the project, the testers' emails and the file that keeps them. */
data class TesterManagementOptions(
  val projectNumber: String?,
  val emails: List<String>,
  val testersFile: File,
)

object FirebaseAppDistribution {

  fun addTesters(options: TesterManagementOptions) = update(options) { it + options.emails }

  fun removeTesters(options: TesterManagementOptions) = update(options) { it - options.emails.toSet() }

  fun testers(testersFile: File): List<String> =
    if (testersFile.exists()) testersFile.readLines().filter { it.isNotBlank() } else emptyList()

  private fun update(options: TesterManagementOptions, change: (List<String>) -> List<String>) {
    if (options.projectNumber.isNullOrBlank()) throw AppDistributionException("No project given")
    val emails = options.emails.map { it.trim() }.filter { it.isNotEmpty() }
    if (emails.isEmpty()) throw AppDistributionException("No tester emails given")
    emails.firstOrNull { !it.contains('@') }?.let { throw AppDistributionException("Not an email: $it") }
    val testers = change(testers(options.testersFile)).distinct()
    options.testersFile.parentFile?.mkdirs()
    options.testersFile.writeText(testers.joinToString("\n"))
  }
}
