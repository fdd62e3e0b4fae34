package com.valmelor.greenbean.base;

import androidx.lifecycle.ViewModel;

/**
 * desc   : ViewModel基类
 */
public abstract class BaseViewModel extends ViewModel {

}
