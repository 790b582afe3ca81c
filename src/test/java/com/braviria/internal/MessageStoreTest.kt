/*
 * Tests the message store in a JUnit temporary folder. WriteMessageToFile is expected to save a
 * message under the name it returns, to give null when the folder is missing, and to add a 1 to a
 * name that is already taken. MoveFileLocked is expected to replace a file's content without
 * leaving a .tmp file, to clear a leftover .tmp file first, to keep the old content when the write
 * fails, and to refuse a missing file. Each test builds its own FileStore, so no mutex is shared
 * between tests.
 */
package com.braviria.internal

import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class MessageStoreTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun store(dir: File) = FileStore(lazy { dir })

    private fun message(text: String) = Message(text.toByteArray())

    @Test
    fun writeMessageSavesBytesUnderReturnedName(): Unit = runBlocking {
        val dir = tmp.root
        val name = WriteMessageToFile(store(dir), message("hello")).writeMessage()

        assertEquals("hello", File(dir, name!!).readText())
        // The folder must hold only the new file, so the write may leave no temporary file behind.
        assertEquals(listOf(name), dir.list()!!.toList())
    }

    @Test
    fun writeMessageIntoMissingFolderGivesNullAndLeavesNoFile(): Unit = runBlocking {
        val dir = File(tmp.root, "missing")

        assertNull(WriteMessageToFile(store(dir), message("hello")).writeMessage())
        // The store is expected not to create the folder, so the root stays empty after the failed
        // write.
        assertFalse(dir.exists())
        assertEquals(0, tmp.root.list()!!.size)
    }

    @Test
    fun writeMessageAppendsOneToTakenName(): Unit = runBlocking {
        val dir = tmp.root
        val now = System.currentTimeMillis()
        // Names every millisecond from now to now + 1999, so a clock-based name picked during the
        // write is expected to collide with one of them. For example, if 1500 is taken, the name
        // 15001 is expected.
        val taken = (now until now + 2000).map { it.toString() }.toSet()
        taken.forEach { File(dir, it).writeText("old") }

        val name = WriteMessageToFile(store(dir), message("new")).writeMessage()!!

        assertTrue(name.dropLast(1) in taken)
        assertEquals(name.dropLast(1) + "1", name)
        assertEquals("new", File(dir, name).readText())
        assertEquals("old", File(dir, name.dropLast(1)).readText())
    }

    @Test
    fun moveReplacesContentAndLeavesNoTmp(): Unit = runBlocking {
        val dir = tmp.root
        File(dir, "100").writeText("old")

        assertTrue(MoveFileLocked(store(dir), "100", message("new")).move())
        assertEquals("new", File(dir, "100").readText())
        assertEquals(listOf("100"), dir.list()!!.toList())
    }

    @Test
    fun moveClearsLeftoverTmpFirst(): Unit = runBlocking {
        val dir = tmp.root
        File(dir, "100").writeText("old")
        File(dir, "100.tmp").writeText("leftover")

        assertTrue(MoveFileLocked(store(dir), "100", message("new")).move())
        assertEquals("new", File(dir, "100").readText())
        assertFalse(File(dir, "100.tmp").exists())
    }

    @Test
    fun moveKeepsOldContentUnderItsNameWhenWriteFails(): Unit = runBlocking {
        val dir = tmp.root
        File(dir, "100").writeText("old")
        // A message whose bytes cannot be written makes the write after the rename fail.
        val unwritable = message("new")
        // Reflection puts null into bytes, which the constructor's non-null type would reject.
        Message::class.java.getDeclaredField("bytes").apply { isAccessible = true }.set(unwritable, null)

        assertFalse(MoveFileLocked(store(dir), "100", unwritable).move())
        // The old content must be back under "100" with no other file present, so the step before
        // the failed write is undone.
        assertEquals("old", File(dir, "100").readText())
        assertEquals(listOf("100"), dir.list()!!.toList())
    }

    @Test
    fun moveOfMissingFileGivesFalseAndWritesNothing(): Unit = runBlocking {
        val dir = tmp.root

        assertFalse(MoveFileLocked(store(dir), "100", message("new")).move())
        // A missing source may not produce any file, not even a .tmp one.
        assertEquals(0, dir.list()!!.size)
    }
}
