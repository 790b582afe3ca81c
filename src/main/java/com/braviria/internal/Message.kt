/*
 * A pending message, kept as the bytes that are saved to its file.
 */
package com.braviria.internal

internal class Message(
    val bytes: ByteArray,
)
