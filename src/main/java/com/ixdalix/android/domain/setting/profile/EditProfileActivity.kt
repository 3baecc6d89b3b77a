/*
 * Shows the user's profile in editable fields, lets the user pick a birthdate, checks the input
 * and sends it to be saved. afterView builds the presenter and calls onCreate, which loads the
 * account and later calls updateAccount to fill the fields. The birthdate is held twice: as
 * display text in the birthdate field, and as a yyyy-MM-dd string in birthdateValue. That string
 * is what save sends and where the date picker starts.
 */
package com.ixdalix.android.domain.setting.profile

import android.util.Patterns
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.service.rest.response.account.AccountResponse
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

open class EditProfileActivity : BaseActivity(), EditProfileContract.View {

    lateinit var usernameField: TextInputLayout
    lateinit var phoneField: TextInputLayout
    lateinit var emailField: TextInputLayout

    lateinit var birthdate: EditText
    lateinit var genderField: AutoCompleteTextView


    private lateinit var presenter: EditProfilePresenter
    /**
     * Gender labels from R.array.gender; empty until afterView loads them into the dropdown
     * adapter.
     */
    private var list = arrayOf<String>()

    /**
     * Null until the account supplies a birthdate or the user picks one. While it is null, save
     * passes null as the birthdate.
     */
    private var birthdateValue: String? = null

    override fun afterView() {

        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.title_edit_profile))

        presenter = EditProfilePresenter(this, EditProfileInteractor(this))
        presenter.onCreate()

        list = resources.getStringArray(R.array.gender)
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, list)
        genderField.setAdapter(adapter)

    }

    override fun onResume() {
        super.onResume()
        // Reports the screen view each time the activity resumes, not only on first open.
        trackScreen("Edit Profile", "Profile")
    }

    override fun updateAccount(accountResponse: AccountResponse) {


        usernameField.editText?.setText(accountResponse.fullname)
        emailField.editText?.setText(accountResponse.email)
        phoneField.editText?.setText(accountResponse.hp)

        val gender = accountResponse.gender
        // "UNKNOWN" is what save sends when no gender is chosen, so it is not shown as if it were
        // a chosen value.
        if(gender.isNotEmpty() && gender != "UNKNOWN"){
            genderField.setText(gender, false)
        }

        val birthdateResponse = accountResponse.birthdate
        if(birthdateResponse != null){
            birthdateValue = birthdateResponse
            // For example, "1990-03-05" parses to that day and shows as "05 March 1990", with the
            // month name in the default locale.
            val formatter = DateTimeFormat.forPattern("yyyy-MM-dd")
            val dateTime = DateTime.parse(birthdateResponse, formatter)

            birthdate.setText(dateTime.toString("dd MMMM yyyy"))

        }else{
            // With no birthdate, the field shows today's date in the shorter "dd MMM yyyy" form.
            // birthdateValue stays null, so saving without picking sends no birthdate.
            birthdate.setText(DateTime.now().toString("dd MMM yyyy"))

        }


    }



    fun openBirthDate(){

        // The picker's selection is UTC milliseconds. A stored date is parsed at UTC midnight. For
        // today, withZoneRetainFields keeps the local date and time fields but reads them as UTC,
        // so the picker opens on the same calendar day.
        val materialDatePicker = MaterialDatePicker.Builder.datePicker().setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR )
            .setTitleText(getString(R.string.label_birthdate))
            .apply {

                val defaultDate = if(birthdateValue != null){
                    val formatter = DateTimeFormat.forPattern("yyyy-MM-dd")

                    DateTime.parse(birthdateValue, formatter.withZoneUTC())
                }else{
                    DateTime.now().withZoneRetainFields(DateTimeZone.UTC)
                }

                setSelection(defaultDate.millis)

            }
            .build()

        materialDatePicker.addOnPositiveButtonClickListener { date->

            val picked = DateTime(date, DateTimeZone.UTC)

            birthdate.setText(picked.toString("dd MMMM yyyy"))
            birthdateValue = picked.toString("yyyy-MM-dd")
        }

        materialDatePicker.show(supportFragmentManager, "")

    }



    /**
     * Unlike the password screen, every check runs, so several fields can show errors at once.
     * Focus goes to the last failing field in the order name, phone, email.
     */
    fun save(){

        val fullName = usernameField.editText?.text.toString()
        val email = emailField.editText?.text.toString()
        val phoneNumber = phoneField.editText?.text.toString()
        // An empty gender field is sent as "UNKNOWN", matching the value updateAccount declines to
        // display.
        val gender = if(genderField.text.toString().isNullOrEmpty()) "UNKNOWN" else genderField.text.toString()

        var cancel = false
        var focusView: View? = null

        usernameField.error = null
        emailField.error = null
        phoneField.error = null


        if(fullName.isEmpty()){
            focusView = usernameField
            cancel = true
            usernameField.error = getString(R.string.error_field_required)
        }

        if(phoneNumber.isEmpty()) {
            focusView = phoneField
            cancel = true
            phoneField.error = getString(R.string.error_field_required)
        }


        // Email may be left empty; only a non-empty email must match Patterns.EMAIL_ADDRESS.
        if(email.isNotEmpty() &&  !Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            focusView = emailField
            cancel = true
            emailField.error = getString(R.string.error_email_format)
        }

        if(cancel){
            focusView?.requestFocus()

        }else{

            presenter.saveUser(fullName, email, phoneNumber, gender, birthdateValue)
        }

    }


    /**
     * Only shows a message; the edited values stay in the fields and nothing is reloaded.
     */
    override fun updateSuccess() {
        showCustomSuccess(getString(R.string.label_update_profile_success))

    }
}
