/*
 * Declares no members of its own, so all state and behaviour come from BaseViewModel.
 */
package com.valmelor.greenbean.viewmodel;

import com.valmelor.greenbean.base.BaseViewModel;

public class PrivacyPolicyViewModel extends BaseViewModel {

}
