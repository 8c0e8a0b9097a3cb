/*
 * Registers the tester add and remove tasks on a Gradle project built in a temporary folder. It
 * calls their actions directly and checks the shared testers.txt file or the thrown message. The
 * helper sets the project number, emails and file on each task before it is realized.
 */
package com.google.firebase.appdistribution.gradle.tasks

import org.gradle.api.GradleException
import org.gradle.testfixtures.ProjectBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class TesterTasksTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Lazy, so the TemporaryFolder rule has created its root before newFolder runs.
     */
    private val project by lazy { ProjectBuilder.builder().withProjectDir(folder.newFolder("app")).build() }
    private val testers by lazy { folder.root.resolve("testers.txt") }

    private fun <T : TesterManagementTask> task(type: Class<T>, name: String, vararg emails: String): T =
        project.tasks.register(name, type) {
            it.projectNumber.set("123456")
            it.emails.set(emails.toList())
            it.testersFile.set(testers)
        }.get()

    @Test
    fun addThenRemoveKeepsTheOtherTester() {
        task(AddTestersTask::class.java, "addTesters", "a@mail.example", "b@mail.example").addTesters()
        task(RemoveTestersTask::class.java, "removeTesters", "a@mail.example").removeTesters()
        assertEquals(listOf("b@mail.example"), testers.readLines())
    }

    @Test
    fun noEmailsFailsWithTheAppDistributionMessage() {
        val add = task(AddTestersTask::class.java, "addNone")
        val failure = assertThrows(GradleException::class.java) { add.addTesters() }
        assertEquals("No tester emails given", failure.message)
    }
}
