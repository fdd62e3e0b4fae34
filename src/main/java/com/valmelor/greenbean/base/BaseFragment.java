/*
 * Base DialogFragment with the same data-binding setup as the bottom-sheet base: onCreateView
 * inflates the layout and calls initViewModel, initView and initViewObservable in that order, and
 * onDestroyView unbinds and clears mBinding. ViewModels come from a private ViewModelScope at
 * activity, application or fragment scope.
 */
package com.valmelor.greenbean.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import scope.ViewModelScope;

public abstract class BaseFragment<V extends ViewDataBinding> extends androidx.fragment.app.DialogFragment {

    protected V mBinding;
    /**
     * Set in onAttach and not cleared afterwards; it is the host context.
     */
    protected Context mContext;
    private final ViewModelScope mViewModelScope = new ViewModelScope();

    public abstract int getLayoutId();

    public void initViewModel() {
    }

    public abstract void initView();

    public void initViewObservable() {
    }

    public <T extends ViewModel> T getActivityScopeViewModel(Class<T> tClass) {
        // requireActivity throws if this is called before attach or after detach.
        return (T) mViewModelScope.getActivityScopeViewModel(requireActivity(), tClass);
    }

    public <T extends ViewModel> T getApplicationScopeViewModel(Class<T> tClass) {
        return (T) mViewModelScope.getApplicationScopeViewModel(tClass);
    }

    public <T extends ViewModel> T getFragmentScopeViewModel(Class<T> tClass) {
        return (T) mViewModelScope.getFragmentScopeViewModel(this, tClass);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // The fragment, not its view, is the lifecycle owner of the binding.
        mBinding.setLifecycleOwner(this);
        initViewModel();
        initView();
        initViewObservable();
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding.unbind();
        mBinding = null;
    }
}
