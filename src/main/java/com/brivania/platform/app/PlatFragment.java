/*
 * Base fragment built in onCreateView. Each call makes a new presenter, and
 * DialogViewBinder.createView then attaches it, inflates the layout and runs the hooks before the
 * view is returned. Messages and loading calls pass to the binder.
 */
package com.brivania.platform.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivania.platform.base.DialogViewBinder;
import com.brivania.platform.base.mvp.DialogMessenger;
import com.brivania.platform.base.mvp.DialogView;
import com.brivania.platform.base.mvp.IPresenter;

/**
 * Base of the platform's pages shown inside a screen's "content" container. Each view gets a new
 * presenter, destroyed with the view.
 */
public abstract class PlatFragment extends Fragment implements DialogView, DialogMessenger {
    public IPresenter presenter;
    private DialogViewBinder<IPresenter> viewBinder;

    public abstract IPresenter createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view rebuilt from the back stack gets a fresh presenter, because the old one was
        // destroyed in onDestroyView.
        presenter = createPresenter();
        viewBinder = new DialogViewBinder<>(this, this, presenter);
        return viewBinder.createView(inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }

    @Override
    public void showMessage(String message) {
        // viewBinder exists only after onCreateView, so messenger calls must wait until the view
        // is built.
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
