/*
 * Login screen with username/password, Facebook, Google and phone entry points. Each path ends in
 * a presenter call, and the presenter answers through the LoginContract.View methods. A successful
 * login stores the auth first, then fetches the push token, then replaces the task with the main
 * screen. Both social flows call presenter.socialLogin with a "fb" or "google" tag, and goRegister
 * later uses that tag to sign out of the matching provider. afterView must have set
 * callbackManager, mGoogleSignInClient and presenter before any click or activity result arrives.
 */
package com.ixdalix.android.domain.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.directlogin.DirectLoginActivity_
import com.ixdalix.android.domain.forgotpassword.ForgotPasswordActivity_
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.register.RegisterActivity_
import com.ixdalix.android.domain.register.model.RegisterExtra
import com.ixdalix.android.domain.register.verification.VerificationActivity_
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.register.RegisterResponse
import com.ixdalix.android.util.UserUtil
import mehdi.sakout.fancybuttons.FancyButton
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_login)
open class LoginActivity : BaseActivity(), LoginContract.View {

    @ViewById
    lateinit var usernameField: TextInputLayout
    @ViewById
    lateinit var passwordField: TextInputLayout
    @ViewById
    lateinit var directLogin: FancyButton
    @ViewById
    lateinit var fbLogin: LoginButton

    private lateinit var mGoogleSignInClient: GoogleSignInClient

    @ViewById
    lateinit var errorMessage: FontTextView

    /**
     * Receives activity results and routes Facebook login outcomes to the callback registered in
     * afterView.
     */
    private lateinit var callbackManager: CallbackManager

    private lateinit var presenter: LoginPresenter

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.label_login))

        //init fb callback
        callbackManager = CallbackManager.Factory.create()
        // The callback is registered on the LoginManager singleton. Facebook results therefore
        // reach it only after onActivityResult passes them to callbackManager.
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    Log.e("Error", "Cancel Login")
                }

                override fun onSuccess(result: LoginResult?) {
                    result?.apply {
                        val parameters = Bundle()
                        // Limits the Graph response to id, name and email. Email can be missing
                        // when the user does not share it, so it is checked with has before
                        // reading.
                        parameters.putString("fields", "id,name,email")
                        val request: GraphRequest =
                            GraphRequest.newMeRequest(
                                accessToken
                            ) { `object`, _ ->
                                val email = if (`object`!!.has("email")) {
                                    `object`.getString("email")
                                } else ""
                                // A Facebook account without an email reaches socialLogin with an
                                // empty string.
                                presenter.socialLogin(
                                    `object`.getString("id"),
                                    "fb",
                                    email,
                                    `object`.getString("name")
                                )
                            }
                        request.parameters = parameters
                        request.executeAsync()
                    }
                }


                override fun onError(error: FacebookException?) {
                    Log.e("Error", error?.message.toString())
                }

            })

        // Asks for the email scope so the account carries the email that handleSignInResult
        // unwraps with !!.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // The presenter is created only here, so a login click before afterView would hit an
        // uninitialized property.
        presenter = LoginPresenter(this, LoginInteractor(this))
        directLogin.setIconResource(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_cellphone_w,
                null
            )
        )
    }

    @Click(R.id.forgotPassword)
    fun goToForgotPassword() {
        ForgotPasswordActivity_.intent(this).start()
    }

    @Click(R.id.button_login)
    fun attemptLogin() {
        // Only fully empty input is rejected. Whitespace-only text is passed on unchanged.
        val username = usernameField.editText?.text.toString()
        val password = passwordField.editText?.text.toString()
        // Clears errors from the previous attempt so a corrected field no longer shows its
        // message.
        usernameField.error = null
        passwordField.error = null

        var cancel = false
        var focusView: View? = null

        if (username.isEmpty()) {
            usernameField.error = getString(R.string.error_field_required)
            focusView = usernameField
            cancel = true
        }

        // only the first empty field is flagged
        if (password.isEmpty() && !cancel) {
            // When both fields are empty, only the username gets the error and the focus.
            passwordField.error = getString(R.string.error_field_required)
            focusView = passwordField
            cancel = true
        }

        // On failure no request is sent, and focus moves to the flagged field.
        if (cancel) {
            focusView?.requestFocus()
        } else {
            presenter.login(username, password)
        }
    }

    @Click(R.id.button_fb)
    fun fbLogin() {
        // Forwards the click to the Facebook LoginButton. Its outcome comes back through
        // onActivityResult and the callback registered in afterView.
        fbLogin.performClick()
    }

    @Click(R.id.button_google)
    fun googleLogin() {
        val signInIntent = mGoogleSignInClient.signInIntent
        // The result returns to onActivityResult tagged with GC_SIGN_IN.
        startActivityForResult(signInIntent,
            GC_SIGN_IN
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to Facebook's callbackManager first, whatever its request code. Only
        // GC_SIGN_IN results are then treated as Google sign-ins.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode ==
                GC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException for a failed or cancelled sign-in, which is logged
            // below. The id, email and display name are force-unwrapped.
            val account: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)

            account?.let {
                presenter.socialLogin(it.id!!, "google",it.email!!, it.displayName!!)
            }
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("Login", "signInResult:failed code=" + e.statusCode)
        }

    }

    /**
     * The session is saved before the token step, and that step always ends in tokenSend or
     * presenter.sendToken.
     */
    override fun loginSuccess(auth: Auth) {
        UserUtil.getInstance(this).login(auth)
        getToken()
    }

    override fun loginError(msg: String) {
        errorMessage.visibility = View.VISIBLE
        errorMessage.text = msg
    }

    /**
     * A "fb" type logs out of Facebook, and any other type signs out of Google, before
     * registration opens. RegisterExtra receives name before email, the reverse of this method's
     * parameter order.
     */
    override fun goRegister(id: String, type: String, email: String, name: String) {
        if (type == "fb")
        LoginManager.getInstance().logOut()
        else mGoogleSignInClient.signOut()
        RegisterActivity_.intent(this).register(RegisterExtra(id,type,name,email)).start()
    }

    private fun getToken() {
        // When a token is returned, it is stored locally and sent through the presenter. A failed
        // lookup skips sending and goes straight to tokenSend.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val token = task.result?.token
                    if (token != null) {
                        UserUtil.getInstance(this@LoginActivity)
                            .setCurrentFcm(token)
                        presenter.sendToken(token)
                    }
                } else tokenSend()

            }
    }

    override fun tokenSend() {
        // CLEAR_TASK with NEW_TASK drops the login and earlier screens, so Back cannot return
        // here.
        MainParentActivity_.intent(this)
            .flags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            .start()
        finish()
    }

    override fun goConfirm(response: RegisterResponse) {
        VerificationActivity_.intent(this).data(response).start()
    }

    @Click(R.id.loginPhone)
    fun goToDirect(){
        DirectLoginActivity_.intent(this).start()
    }

    companion object{
        /**
         * Request code that ties the Google sign-in intent to its result in onActivityResult.
         */
        private var GC_SIGN_IN = 1
    }
}
