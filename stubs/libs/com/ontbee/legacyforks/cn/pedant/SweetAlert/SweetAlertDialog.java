// Stand-in for the com.ontbee legacy fork of SweetAlert's SweetAlertDialog, which no registry here
// serves: hands on to the served SweetAlert (cn.pedant.SweetAlert.SweetAlertDialog), whose dialog
// holds the confirm_button the callers look up.
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.content.Context;

public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {
    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }
}
