/*
 * Settings of the asset downloads: how many times the CDN is tried, which HTTP client is used
 * ("okhttp", or any other name for HttpURLConnection) and the connect timeout in milliseconds.
 */
package com.zalvera.delivery;

public class DeliverySystemSettings
{
    private final int cdnAttemptsCount;
    private final String httpClient;
    private final int cdnConnectTimeoutMs;

    public DeliverySystemSettings(int cdnAttemptsCount, String httpClient, int cdnConnectTimeoutMs)
    {
        this.cdnAttemptsCount = cdnAttemptsCount;
        this.httpClient = httpClient;
        this.cdnConnectTimeoutMs = cdnConnectTimeoutMs;
    }

    public int getCdnAttemptsCount()
    {
        return cdnAttemptsCount;
    }

    public String getHttpClient()
    {
        return httpClient;
    }

    public int getCdnConnectTimeoutMs()
    {
        return cdnConnectTimeoutMs;
    }
}
