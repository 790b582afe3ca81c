/*
 * The delivery system's manager. Only its checksum failure is used by the helper here.
 */
package com.zalvera.delivery;

public class DeliverySystemManager
{
    /**
     * Thrown when a downloaded or copied asset's MD5 differs from the expected one.
     */
    public static class WrongChecksumException extends Exception
    {
        public WrongChecksumException(String expected, String actual)
        {
            super("Wrong checksum: expected " + expected + ", got " + actual);
        }
    }
}
