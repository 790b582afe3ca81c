/*
 * Replaces an existing message file in place while holding the file store's mutex. The old file is
 * renamed to a .tmp sibling, the pending message is written under the original name, and the .tmp
 * copy is deleted only after that write succeeds. The method returns true only when every step,
 * including the final delete, succeeds; any failure returns false and skips the remaining steps.
 * A failed write first renames the .tmp copy back to the original name, so the old message stays.
 */
package com.braviria.internal

import java.io.File
import kotlinx.coroutines.sync.withLock

/**
 * Move old file to a temporary name, then write pending message data into old file name and if
 * successful then delete temporary file. If any step fails, then abort; if the write fails, move
 * the temporary file back to the old file name first.
 */
@Suppress("BlockingMethodInNonBlockingContext")
internal class MoveFileLocked(
    private val fileStore: FileStore,
    private val baseName: String,
    private val pendingMessage: Message,
) {
    suspend fun move(): Boolean {
        // Holding the shared store mutex keeps other writers from using the same names between the
        // checks and renames below.
        fileStore.mutex.withLock {
            val directory = fileStore.directory.value
            val oldFile = File(directory, baseName)

            if (!oldFile.exists()) {
                // Old message file does not exist.
                return false
            }

            val tmpFile = File(directory, "$baseName.tmp")

            // A leftover .tmp file must be cleared first so the rename below has a free target.
            if (tmpFile.exists()) {
                val deleted = try {
                    tmpFile.delete()
                } catch (e: Exception) {
                    Logger.CORE.log(e) { EMPTY_LOG_MSG }
                    false
                }
                if (!deleted) {
                    // Temporary file already exists, but we cannot delete, abort.
                    return false
                }
            }

            val renamed = try {
                oldFile.renameTo(tmpFile)
            } catch (e: Exception) {
                Logger.CORE.log(e) { FileRenameDetails(oldFile, tmpFile) }
                false
            }

            if (!renamed) {
                // Failed to rename, abort.
                return false
            }

            // The rename freed the original name, so the new data goes there while the old content
            // stays in the .tmp file.
            val written = FileStore.writeToFile(oldFile, pendingMessage)

            return if (written) {
                try {
                    tmpFile.delete()
                } catch (e: Exception) {
                    Logger.CORE.log(e) { EMPTY_LOG_MSG }
                    false
                }
            } else {
                // Failed to write message data, so the old message goes back under its name.
                tmpFile.renameTo(oldFile)
                false
            }
        }
    }
}
