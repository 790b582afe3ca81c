/*
 * Stops one HTTP connection of a download that is under way.
 */
package com.zalvera.delivery;

public interface IHttpConnectionCancellable
{
    void cancel();
}
