/*
 * Handed in by the helper's caller: told when an asset job fails, with the error's description,
 * its DeliverySystemErrorCode and a message.
 */
package com.zalvera.delivery;

public interface DeliverySystemCallback
{
    void onFail(String description, int error, String message);
}
