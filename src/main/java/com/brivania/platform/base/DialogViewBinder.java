/*
 * Builds a screen in two steps that must run in order. inflateView attaches the presenter and
 * wraps the layout, together with a hidden ProgressBar, in a FrameLayout. initViews then runs the
 * hooks and onReady. createView does both steps for fragments, while an activity calls them
 * separately. showLoading and hideLoading only toggle that ProgressBar.
 */
package com.brivania.platform.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brivania.platform.base.mvp.DialogMessenger;
import com.brivania.platform.base.mvp.DialogView;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.dialog.LoginToast;

/**
 * Builds a screen for its base (activity, fragment or dialog): attaches the presenter, inflates the
 * layout under a loading indicator and runs the screen's hooks, then tells the presenter the
 * screen is ready.
 */
public final class DialogViewBinder<T extends IPresenter> {
    private final DialogView dialogView;
    private final DialogMessenger messenger;
    private final T presenter;
    /**
     * layout and loadingView are set by inflateView, so calling initViews or the loading methods
     * before it finds them null.
     */
    private View layout;
    private ProgressBar loadingView;

    public DialogViewBinder(DialogView dialogView, DialogMessenger messenger, T presenter) {
        this.dialogView = dialogView;
        this.messenger = messenger;
        this.presenter = presenter;
    }

    public View createView(LayoutInflater inflater) {
        View root = inflateView(inflater);
        initViews();
        return root;
    }

    /**
     * Attaches the presenter and inflates the layout. An activity sets the result as its content
     * before initViews, so its hooks can find views through the activity.
     */
    public View inflateView(LayoutInflater inflater) {
        presenter.attachView(messenger);
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Inflating against root without attaching keeps the layout's own layout params; the
        // layout is then added by hand.
        layout = inflater.inflate(dialogView.getLayoutId(), root, false);
        root.addView(layout);
        loadingView = new ProgressBar(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        // Added after the layout, so it is drawn over it, centred.
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    public void initViews() {
        dialogView.initView(layout);
        dialogView.initFragment();
        dialogView.initData();
        // Called last, so the presenter can use the screen's views at once, as
        // LoginStatusPresenter does.
        presenter.onReady();
    }

    public void showMessage(String message) {
        LoginToast.show(message);
    }

    public void showLoading(String message) {
        // The message is not shown; only the spinner appears.
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
