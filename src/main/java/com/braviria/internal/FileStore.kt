/*
 * The folder of pending message files and the mutex that its writers share. The folder is given
 * lazily and read as directory.value when a writer first needs it.
 */
package com.braviria.internal

import java.io.File
import kotlinx.coroutines.sync.Mutex

internal class FileStore(
    val directory: Lazy<File>,
) {
    val mutex = Mutex()

    companion object {
        /**
         * @return true if the message's bytes have been written to the file.
         */
        fun writeToFile(file: File, message: Message): Boolean =
            try {
                file.writeBytes(message.bytes)
                true
            } catch (e: Exception) {
                Logger.CORE.log(e) { WRITE_FAILED_LOG_MSG }
                false
            }
    }
}
