/*
 * Displays productName and amount from the argument Bundle and passes that same Bundle to
 * ServerApi.createOrder, which adds the current token and signs it. Every outcome goes through
 * payResult. payResult closes the dialog and sends payCallback with the game's orderId from the
 * arguments: 0 for paid, 1 for any other reply or error, and 2 for closed.
 */
package com.obdavex.sandbox.platform.page;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.net.ServerApi;

import org.json.JSONObject;

/**
 * Shows the product and amount the game asks for. Paying sends the order to the sandbox server,
 * whose pay_status ("1" paid) decides the pay callback; closing it reports status 2.
 */
public class FYSPPayDialog extends DialogFragment implements View.OnClickListener {
    private View payButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_pay"), container, false);
        ((TextView) view.findViewById(FYResUtils.getId("tv_product_name"))).setText(getArguments().getString("productName"));
        ((TextView) view.findViewById(FYResUtils.getId("tv_amount"))).setText(getArguments().getString("amount"));
        payButton = view.findViewById(FYResUtils.getId("btn_pay"));
        payButton.setOnClickListener(this);
        view.findViewById(FYResUtils.getId("btn_close")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FYResUtils.getId("btn_close")) {
            payResult(2);
            return;
        }
        // The button is disabled so that a second tap cannot send a second order. It is never
        // re-enabled, because every reply closes the dialog.
        payButton.setEnabled(false);
        ServerApi.getInstance().createOrder(getArguments(), new ServerApi.Result() {
            @Override
            public void onSuccess(JSONObject data) {
                // Only the string "1" counts as paid; for example, pay_status "0", "" or a missing
                // key all give status 1.
                payResult("1".equals(data.optString("pay_status")) ? 0 : 1);
            }

            @Override
            public void onFail(String message) {
                FYBaseToast.show(message);
                payResult(1);
            }
        });
    }

    private void payResult(int status) {
        // The dialog is dismissed before the game is told. dismissAllowingStateLoss tolerates a
        // reply that arrives after the state has been saved.
        dismissAllowingStateLoss();
        FYSPListenerHolder.getInstence().getListener().payCallback(status, getArguments().getString("orderId"));
    }
}
