/*
 * Handed in by the helper's caller: keeps the cancellable of the connection under way, so that
 * the caller can stop a download that hangs.
 */
package com.zalvera.delivery;

public interface IHttpConnectionController
{
    void registerCancellable(IHttpConnectionCancellable cancellable);

    void unregisterCancellable(IHttpConnectionCancellable cancellable);
}
