/*
 * Saves a pending message as a new file in the store's directory, naming it from the current time
 * in milliseconds. Under the store mutex it writes to name.tmp and then renames that file to the
 * final name, so a file only appears under the final name once it is fully written. It returns the
 * chosen name, or null after logging and deleting any partial files if a step fails.
 */
package com.braviria.internal

import java.io.File
import kotlinx.coroutines.sync.withLock

/**
 * Write message to a file. To be more specific: Write message into a temporary file. If successful,
 * then rename to remove the .tmp extension.
 */
internal class WriteMessageToFile(
    private val fileStore: FileStore,
    private val pendingMessage: Message,
) {
    /**
     * @return Name of the file if the message data has been written.
     */
    suspend fun writeMessage(): String? {
        // Declared outside the try so the cleanup after the catch can see how far the attempt got.
        var tmpFile: File? = null
        var dstFile: File? = null

        fileStore.mutex.withLock {
            val directory = fileStore.directory.value
            try {
                // Choose a file name that is not taken yet
                var fileName = System.currentTimeMillis().toString()
                var file = File(directory, fileName)
                dstFile = file

                // On a name collision a 1 is appended: if 123 is taken, 1231 and then 12311 are
                // tried.
                while (file.exists()) {
                    fileName += "1"
                    file = File(directory, fileName)
                    dstFile = file
                }

                tmpFile = File(directory, "$fileName.tmp")

                val written = FileStore.writeToFile(tmpFile!!, pendingMessage)

                if (!written) {
                    // error throws an IllegalStateException, which the catch below turns into
                    // cleanup and a null result.
                    error("write message($fileName) to $tmpFile failed")
                }

                // Raw message file has been saved.
                val renamed = try {
                    tmpFile!!.renameTo(file)
                } catch (e: Exception) {
                    Logger.CORE.log(e) { FileRenameDetails(tmpFile!!, file) }
                    false
                }
                if (!renamed) {
                    error("write message failed, couldn't rename $tmpFile to $file")
                }
                // Returning here leaves both the lock and the method, so the cleanup is skipped.
                return fileName
            } catch (e: Exception) {
                Logger.NETWORK.log(e) { WRITE_FAILED_LOG_MSG }
            }

            dstFile?.let {
                try {
                    it.delete()
                } catch (e: Exception) {
                    Logger.CORE.log(e) { EMPTY_LOG_MSG }
                }
            }

            tmpFile?.let {
                try {
                    it.delete()
                } catch (e: Exception) {
                    Logger.CORE.log(e) { EMPTY_LOG_MSG }
                }
            }

            return null
        }
    }
}
