// Stand-in: the App Distribution Gradle plugin is not served by the registry; this base class holds
// only what AddTestersTask and RemoveTestersTask use.
package com.google.firebase.appdistribution.gradle.tasks

import com.google.firebase.appdistribution.gradle.AppDistributionException
import com.google.firebase.appdistribution.gradle.TesterManagementOptions
import org.gradle.api.DefaultTask
import org.gradle.api.GradleException
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputFile

abstract class TesterManagementTask : DefaultTask() {

  @get:Input @get:Optional abstract val projectNumber: Property<String>

  @get:Input abstract val emails: ListProperty<String>

  @get:OutputFile abstract val testersFile: RegularFileProperty

  @get:Internal
  val options: TesterManagementOptions
    get() = TesterManagementOptions(projectNumber.orNull, emails.getOrElse(emptyList()), testersFile.get().asFile)

  /** Fails the task with the exception's message. */
  protected fun processException(e: AppDistributionException) {
    logger.error(e.message)
    throw GradleException(e.message ?: "App Distribution failed", e)
  }
}
