// Stand-in: the App Distribution Gradle plugin is not served by the registry, so this small
// replacement holds only what the project's tester tasks call.
package com.google.firebase.appdistribution.gradle

/** A tester operation that can't be carried out, e.g. no emails or no project given. */
class AppDistributionException(message: String) : Exception(message)
