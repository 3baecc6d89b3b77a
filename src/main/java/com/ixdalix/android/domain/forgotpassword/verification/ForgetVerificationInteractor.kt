/*
 * Declares an empty class with no members or behavior.
 */
package com.ixdalix.android.domain.forgotpassword.verification

class ForgetVerificationInteractor {
}
