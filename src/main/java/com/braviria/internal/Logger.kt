/*
 * Loggers of the message store. Each writes its name, the details and the exception to the JVM's
 * logging; the details are built only when a failure is logged.
 */
package com.braviria.internal

import java.io.File
import java.util.logging.Level

internal const val EMPTY_LOG_MSG = ""
internal const val WRITE_FAILED_LOG_MSG = "Failed to write message to file"

internal enum class Logger {
    CORE,
    NETWORK;

    fun log(e: Throwable, details: () -> Any) {
        java.util.logging.Logger.getLogger(name).log(Level.WARNING, "$name: ${details()}", e)
    }
}

/**
 * Details of a failed rename, naming both files.
 */
internal class FileRenameDetails(
    private val from: File,
    private val to: File,
) {
    override fun toString() = "Failed to rename $from to $to"
}
