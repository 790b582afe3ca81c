/*
 * Handed in by the helper's caller: told the bytes downloaded so far and the total.
 */
package com.zalvera.delivery;

public interface ProgressListener
{
    void onProgress(long downloaded, long total);
}
