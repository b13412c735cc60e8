/*
 * Base activity that builds itself in onCreate. It calls createPresenter, then DialogViewBinder
 * attaches that presenter, inflates the layout, sets it as the content view and runs the hooks.
 * Messages and loading calls from the presenter pass straight to the binder.
 */
package com.brivania.platform.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brivania.platform.base.DialogViewBinder;
import com.brivania.platform.base.mvp.DialogMessenger;
import com.brivania.platform.base.mvp.DialogView;
import com.brivania.platform.base.mvp.IPresenter;

/**
 * Base of the platform's activities: the screen is built from its hooks in onCreate and its
 * presenter is destroyed with it.
 */
public abstract class PlatActivity extends FragmentActivity implements DialogView, DialogMessenger {
    public IPresenter presenter;
    private DialogViewBinder<IPresenter> viewBinder;

    public abstract IPresenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the binder is made, because the binder attaches this presenter as soon
        // as it inflates.
        presenter = createPresenter();
        viewBinder = new DialogViewBinder<>(this, this, presenter);
        setContentView(viewBinder.inflateView(getLayoutInflater()));
        viewBinder.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; BasePresenter turns this call into detachView.
        presenter.onDestroy();
    }

    @Override
    public void showMessage(String message) {
        viewBinder.showMessage(message);
    }

    @Override
    public void showLoading(String message) {
        viewBinder.showLoading(message);
    }

    @Override
    public void hideLoading() {
        viewBinder.hideLoading();
    }
}
