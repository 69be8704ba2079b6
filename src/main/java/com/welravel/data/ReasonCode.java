package com.welravel.data;

/**
 * Named only by the unused reason field of EditViewCustomerForm's inactivate listener; the
 * reasons themselves are VoidReason objects.
 */
public class ReasonCode
{
}
