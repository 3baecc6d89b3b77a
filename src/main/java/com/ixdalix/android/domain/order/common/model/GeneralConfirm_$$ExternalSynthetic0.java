/*
 * Declares an empty public class that adds no fields or methods.
 */
package com.ixdalix.android.domain.order.common.model;

public class GeneralConfirm_$$ExternalSynthetic0
{
}
