package cn.pedant.SweetAlert;

import android.content.Context;

/**
 * The app's completion alert, on top of the library's SweetAlertDialog. alertType takes the
 * library's constants (2 is SUCCESS_TYPE). The setters return this class so the screens can chain
 * them and keep the result, and the confirm listener receives this dialog. Without a listener the
 * confirm button just closes the dialog.
 */
public class SweetAlertDialogAd extends SweetAlertDialog {

    public SweetAlertDialogAd(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    public SweetAlertDialogAd setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetAlertDialogAd setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    public SweetAlertDialogAd setConfirmClickListener(final OnSweetClickListener listener) {
        super.setConfirmClickListener(listener == null ? null : new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                listener.onClick(SweetAlertDialogAd.this);
            }
        });
        return this;
    }

    public interface OnSweetClickListener {
        public void onClick(SweetAlertDialogAd sweetAlertDialog);
    }
}
