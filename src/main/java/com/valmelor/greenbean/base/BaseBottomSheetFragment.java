/*
 * Base bottom-sheet dialog that inflates a data-binding layout in onCreateView, then calls
 * initViewModel, initView and initViewObservable in that order; only getLayoutId and initView must
 * be supplied. ViewModels come from one ViewModelScope at activity, application, fragment or
 * parent-fragment scope. The binding lives from onCreateView to onDestroyView.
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

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import scope.ViewModelScope;

/**
 * @desc : 底部弹窗的基类
 */
public abstract class BaseBottomSheetFragment<V extends ViewDataBinding> extends BottomSheetDialogFragment {

    protected V mBinding;
    protected Context mContext;
    private final ViewModelScope mViewModelScope = new ViewModelScope();

    public abstract int getLayoutId();

    public abstract void initView();

    public void initViewModel() {
    }

    public void initViewObservable() {
    }

    public <T extends ViewModel> T getActivityScopeViewModel(Class<T> tClass) {
        return (T) mViewModelScope.getActivityScopeViewModel(requireActivity(), tClass);
    }

    public <T extends ViewModel> T getApplicationScopeViewModel(Class<T> tClass) {
        return (T) mViewModelScope.getApplicationScopeViewModel(tClass);
    }
    public <T extends ViewModel> T getFragmentScopeViewModel(Class<T> tClass) {
        return (T) mViewModelScope.getFragmentScopeViewModel(this, tClass);
    }

    public <T extends ViewModel> T getRequireParentFragmentScopeViewModel(Class<T> tClass) {
        // requireParentFragment throws if this sheet is not nested in another fragment, for
        // example when it is shown directly from an activity.
        return (T) mViewModelScope.getFragmentScopeViewModel(requireParentFragment(), tClass);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), viewGroup, false);
        // The fragment itself is the lifecycle owner, so bound LiveData is observed for the
        // fragment's lifetime rather than per view.
        mBinding.setLifecycleOwner(this);
        initViewModel();
        initView();
        initViewObservable();
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mBinding is null after this, so callbacks arriving once the sheet's view is gone must
        // not touch it.
        mBinding.unbind();
        mBinding = null;
    }
}
