/*
 * Shows a single voucher from the "voucher" extra together with its code, and lets the user copy
 * that code to the clipboard. afterView fills the title, image, amount, code, HTML description and
 * reformatted expiry date. copyCode puts the same code on the primary clip and confirms with a
 * toast.
 */
package com.ixdalix.android.domain.account.voucher

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse
import com.ixdalix.android.util.UIUtil
import com.squareup.picasso.Picasso
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_voucher_details)
open class VoucherDetailsActivity : BaseActivity() {

    @ViewById(R.id.image)
    lateinit var image: ImageView

    // Bound to R.id.title; named differently to avoid clashing with Activity.getTitle()
    @ViewById(R.id.title)
    lateinit var titleView: FontTextView

    @ViewById(R.id.discount)
    lateinit var discount: FontTextView

    @ViewById(R.id.voucherCode)
    lateinit var voucherCode: FontTextView

    @ViewById(R.id.expiredDate)
    lateinit var expiredDate: FontTextView

    @ViewById(R.id.description)
    lateinit var description: FontTextView

    @Extra("voucher")
    lateinit var voucher: MyVoucherResponse

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_voucher_detail))

        titleView.text = voucher.voucher_name
        // As on the other detail screen, the image is loaded only for a non-null, non-empty URL.
        if (voucher.voucher_img != null && voucher.voucher_img!!.isNotEmpty()) {
            Picasso.get()
                .load(voucher.voucher_img)
                .into(image)
        }
        discount.text = voucher.formatted_amount
        voucherCode.text = voucher.voucher_code
        description.text = UIUtil.fromHtml(voucher.voucher_desc)

        // valid_until must be in "yyyy-MM-dd HH:mm:ss" form, or parse throws and afterView fails.
        // The month name in the output follows the default locale.
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        val dateTime = DateTime.parse(voucher.valid_until, formatter)
        expiredDate.text = dateTime.toString("dd MMM yyyy")
    }

    @Click(R.id.copyButton)
    fun copyCode() {
        // The clip's label comes from a string resource, and its text is the raw voucher code.
        // setPrimaryClip replaces whatever the clipboard held before.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.copy_code), voucher.voucher_code)
        clipboard.setPrimaryClip(clip)

        // The message is built inline with the code embedded, not taken from string resources, so
        // it does not follow the app's translations.
        Toast.makeText(this, "Voucher ${voucher.voucher_code} berhasil disalin", Toast.LENGTH_SHORT).show()
    }
}
