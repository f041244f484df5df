// Stand-in for com.shizhefei.fragment.LazyFragment (shizhefei ViewPagerIndicator): defers view creation until the page is first shown.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {

    private boolean isInit;
    private boolean isStarted;
    private Bundle savedState;
    private FrameLayout layout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        // Nothing in this stub puts a view into this FrameLayout, because it has no
        // setContentView. In the library's LazyFragment, calling setContentView from
        // onCreateViewLazy places the page's view inside it.
        layout = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint() && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit && layout != null) {
            isInit = true;
            onCreateViewLazy(savedState);
            onResumeLazy();
        }
        if (isInit && layout != null) {
            if (isVisibleToUser && !isStarted) {
                isStarted = true;
                onFragmentStartLazy();
            } else if (!isVisibleToUser && isStarted) {
                isStarted = false;
                onFragmentStopLazy();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isInit && !isStarted && getUserVisibleHint()) {
            isStarted = true;
            onFragmentStartLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isInit && isStarted && getUserVisibleHint()) {
            isStarted = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        isStarted = false;
        layout = null;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onResumeLazy() {
    }

    protected void onDestroyViewLazy() {
    }
}
