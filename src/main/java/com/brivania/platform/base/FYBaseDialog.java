/*
 * A generic base for MVP-style dialog fragments. It builds its content view once, through a
 * DialogViewBinder tied to the presenter that createPresenter returns, and it forwards message and
 * loading calls to that binder. onCreateDialog returns a dialog with no title on a transparent
 * window, and cancelOnTouchOutside decides both how outside touches and how the back key behave.
 */
package com.brivania.platform.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.base.mvp.DialogMessenger;
import com.brivania.platform.base.mvp.DialogView;

public abstract class FYBaseDialog<T extends IPresenter> extends DialogFragment implements DialogView, DialogMessenger {
    public View contentView;
    private DialogViewBinder<T> viewDelegate;
    public T presenter;
    /**
     * Read only in onCreateDialog, where true lets a touch outside dismiss the dialog and false
     * also makes the dialog swallow the back key.
     */
    private boolean cancelOnTouchOutside=true;

    public abstract T createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check means the view is created once per instance: when the fragment's view is
        // created again, the same contentView is returned and createPresenter is not called again,
        // so the presenter and binder are kept.
        if (contentView == null) {
            presenter = createPresenter();
            viewDelegate = new DialogViewBinder<>(this, this, presenter);
            contentView = viewDelegate.createView(inflater);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestWindowFeature only takes effect before content is added to the window, which is
        // why it is called here, when the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!cancelOnTouchOutside){
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the down event of the back key is consumed, so back cannot close a
                    // dialog that also ignores outside touches; every other key, including the
                    // back key's up event, goes to the default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
                        return true;
                    }else {
                        return false;
                    }
                }
            });
        }

        return dialog;
    }

    @Override
    public final void showMessage(String message) {
        viewDelegate.showMessage(message);
    }

    @Override
    public final void hideLoading() {
        viewDelegate.hideLoading();
    }

    @Override
    public final void showLoading(String message) {
        viewDelegate.showLoading(message);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
