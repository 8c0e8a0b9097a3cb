package com.google.firebase.appdistribution.gradle.tasks

import com.google.firebase.appdistribution.gradle.AppDistributionException
import com.google.firebase.appdistribution.gradle.FirebaseAppDistribution

import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault

/** Task to remove testers. */
@DisableCachingByDefault(because = "Remote server operation")
abstract class RemoveTestersTask : TesterManagementTask() {

  /** Remove the testers and handle any errors that occur */
  @TaskAction
  fun removeTesters() {
    // Only AppDistributionException is caught here; any other exception propagates out of the task
    // action unchanged.
    try {
      FirebaseAppDistribution.removeTesters(options)
    } catch (e: AppDistributionException) {
      // Failures are routed through processException so they are handled the same way as in other
      // tester tasks.
      processException(e)
    }
  }
}
