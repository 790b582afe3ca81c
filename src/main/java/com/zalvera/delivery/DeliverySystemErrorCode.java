/*
 * The kinds of failure that the delivery system reports to its callback, and their texts.
 */
package com.zalvera.delivery;

public final class DeliverySystemErrorCode
{
    /**
     * Codes start at 1; any other int, including 0, gets "Unknown error" from
     * errorMessageFromCode.
     */
    public static final int DOWNLOAD_FAILED = 1;
    public static final int WRONG_CHECKSUM = 2;
    public static final int FILE_WRITE_FAILED = 3;
    public static final int ASSET_COPY_FAILED = 4;

    private DeliverySystemErrorCode()
    {
    }

    /**
     * sendErrorToCallback passes this text on as the callback's description, as
     * DeliveryDownloadTest checks for WRONG_CHECKSUM.
     */
    public static String errorMessageFromCode(int error)
    {
        switch (error)
        {
            case DOWNLOAD_FAILED:
                return "Asset download failed";
            case WRONG_CHECKSUM:
                return "Asset has wrong checksum";
            case FILE_WRITE_FAILED:
                return "Asset file write failed";
            case ASSET_COPY_FAILED:
                return "Asset is missing or could not be copied";
            default:
                return "Unknown error";
        }
    }
}
