/*
 * Base fragment that inflates a data-binding layout in onCreateView and runs initViewModel,
 * initView, initViewObservable and initData in that order before returning the root view.
 * ViewModel helpers fetch instances scoped to the host activity, this fragment or its parent
 * fragment through one ViewModelScope. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.valmelor.greenbean.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import scope.ViewModelScope;

/**
 * desc : 使用Data Binding框架
 */
public abstract class BaseBindingFragment<V extends ViewDataBinding> extends Fragment {

    public V binding;
    public final ViewModelScope viewModelScope = new ViewModelScope();
    /**
     * Set in onAttach; null before attachment.
     */
    public Context context;

    public abstract int getLayoutId();

    public void initViewModel() {
    }

    public abstract void initView();

    public abstract void initViewObservable();

    public abstract void initData();


    public <T extends ViewModel> T getActivityScopeViewModel(Class<T> cls) {
        // requireActivity throws if called while the fragment is not attached.
        return (T) viewModelScope.getActivityScopeViewModel(requireActivity(), cls);
    }

    public <T extends ViewModel> T getFragmentScopeViewModel(Class<T> cls) {
        return (T) viewModelScope.getFragmentScopeViewModel(this, cls);
    }

    /**
     * requireParentFragment throws when this fragment is not nested inside another fragment.
     */
    public <T extends ViewModel> T getRequireParentFragmentScopeViewModel(Class<T> cls) {
        return (T) viewModelScope.getFragmentScopeViewModel(requireParentFragment(), cls);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view's lifecycle owns the binding, so LiveData in the layout updates the views.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        initViewModel();
        initView();
        initViewObservable();
        initData();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding before clearing the field releases the binding's views; any use of binding
        // after this point fails with a null reference.
        binding.unbind();
        binding = null;
    }
}
