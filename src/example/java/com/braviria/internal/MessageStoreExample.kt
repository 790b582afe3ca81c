/*
 * Example of the message store, run by JUnit so that it reaches the library's internal classes;
 * it asserts nothing. It saves TEXT in FOLDER, prints the name and the content, then replaces the
 * message with TEXT2 and prints the result and the content:
 *   mvn -B test -Dtest=MessageStoreExample -Ddir=FOLDER -Dtext=TEXT -Dreplace=TEXT2
 */
package com.braviria.internal

import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Test

class MessageStoreExample {
    @Test
    fun run(): Unit = runBlocking {
        val directory = File(System.getProperty("dir"))
        val store = FileStore(lazy { directory })

        val name = WriteMessageToFile(store, Message(System.getProperty("text").toByteArray())).writeMessage()
        if (name == null) {
            println("Nothing saved: could not write to $directory")
            return@runBlocking
        }
        println("Saved as $name: ${File(directory, name).readText()}")

        val moved = MoveFileLocked(store, name, Message(System.getProperty("replace").toByteArray())).move()
        println("Replaced: $moved, $name now holds: ${File(directory, name).readText()}")
    }
}
