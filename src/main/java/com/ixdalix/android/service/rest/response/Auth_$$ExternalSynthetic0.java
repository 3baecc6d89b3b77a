/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.ixdalix.android.service.rest.response;

public /* synthetic */ class Auth_$$ExternalSynthetic0 {
}
