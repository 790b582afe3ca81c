/*
 * A failure to write an asset to disk, kept apart from the network's IOExceptions.
 */
package com.zalvera.delivery;

public class FileWriteException extends Exception
{
    public FileWriteException(String message)
    {
        super(message);
    }
}
