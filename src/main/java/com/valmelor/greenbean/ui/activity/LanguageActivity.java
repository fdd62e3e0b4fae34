/*
 * Lets the user choose between following the system language and English. initView checks the
 * radio button that matches the current app language, and each radio change stores a code in
 * LanguageViewModel. The save button reads that code back and applies it through MultiLanguages.
 * When that call reports success, it restarts MainActivity with a fade and closes this screen.
 */
package com.valmelor.greenbean.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.hjq.language.LocaleContract;
import com.hjq.language.MultiLanguages;
import com.valmelor.greenbean.base.BaseActivity;
import com.valmelor.greenbean.viewmodel.LanguageViewModel;

import java.util.Locale;

import app.binding.LanguageBinding;
import app.ui.AnimRes;
import app.ui.IdRes;
import app.ui.LayoutRes;

/**
 * 语言
 */
public class LanguageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 自动语言代码
	 */
	public final String autoLanguageCode = "auto";

	/**
	 * 英语语言代码
	 */
	public final String englishLanguageCode = "en";

	@Override
	public int getLayoutId() {
		return LayoutRes.activity_language;
	}

	@Override
	public Class getViewModelClass() {
		return LanguageViewModel.class;
	}

	@Override
	public void initView() {
		// Any app locale other than English, as well as following the system, checks the auto
		// button.
		if (MultiLanguages.isSystemLanguage(this)) {
			((LanguageBinding) binding).rgLanguage.check(IdRes.rb_btn_language_auto);
		} else {
			Locale localLanguage = MultiLanguages.getAppLanguage(this);
			if (LocaleContract.getEnglishLocale().equals(localLanguage)) {
				((LanguageBinding) binding).rgLanguage.check(IdRes.rb_btn_language_en);
			} else {
				((LanguageBinding) binding).rgLanguage.check(IdRes.rb_btn_language_auto);
			}
		}
	}

	@Override
	public void initViewModel() {}

	@Override
	public void initViewObservable() {
		// 保存语言
		((LanguageBinding) binding).btnSaveLanguage.setOnClickListener(this);
		// 返回
		((LanguageBinding) binding).toolbar.setNavigationOnClickListener(view -> onBackClick(view));
		// 切换语言监听器
		((LanguageBinding) binding).rgLanguage.setOnCheckedChangeListener((group, checkedId) -> onLanguageChecked(group, checkedId));
	}

	/**
	 * 语言切换
	 */
	private void onLanguageChecked(RadioGroup group, int checkedId) {
		// Only the two known ids store a code; any other id leaves the earlier selection in the
		// view model.
		if (checkedId == IdRes.rb_btn_language_auto) {
			((LanguageViewModel) viewModel).setSelectLanguage(autoLanguageCode);

		} else if (checkedId == IdRes.rb_btn_language_en) {
			((LanguageViewModel) viewModel).setSelectLanguage(englishLanguageCode);
		}
	}

	/**
	 * 返回
	 *
	 * @param view
	 */
	private void onBackClick(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == IdRes.btn_save_language) {
			String selectedLanguage = ((LanguageViewModel) viewModel).getSelectLanguage();
			// Stays false for an unknown code or when the MultiLanguages call returns false, and
			// the screen then stays open.
			boolean languageSwitchSuccessful = false;
			// The case labels compile only because both code fields are final and set from
			// literals, which makes them compile-time constants.
			switch (selectedLanguage) {
				case autoLanguageCode:
					languageSwitchSuccessful = MultiLanguages.clearAppLanguage(this);
					break;
				case englishLanguageCode:
					languageSwitchSuccessful = MultiLanguages.setAppLanguage(this, LocaleContract.getEnglishLocale());
					break;
				default:
					break;
			}

			// 语言发生改变时
			if (languageSwitchSuccessful) {
				// 语言切换成功，重新打开主页面
				Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
				// The chosen code travels to MainActivity under the key LANGUAGE_CODE.
				intent.putExtra("LANGUAGE_CODE", selectedLanguage);
				startActivity(intent);
				// 页面跳转动画
				overridePendingTransition(
						AnimRes.activity_alpha_in,
						AnimRes.activity_alpha_out);
				// Finishing after startActivity keeps the language page off the back stack.
				this.finish();
			}
		}
	}

}
