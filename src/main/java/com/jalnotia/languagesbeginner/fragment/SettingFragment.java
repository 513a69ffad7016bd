/*
 * Shows the settings screen, with rows for the interface language, the language being learned, the
 * reminder sound and the reminder interval, and lets the user change each one. onCreateView
 * inflates the layout, puts the app version in the toolbar title and routes every row's tap to
 * onClick. It then calls updateUI, which fills the labels from stored preferences and also loads
 * the string arrays that the sound and interval dialogs reuse, so updateUI must run before those
 * dialogs open. Each dialog saves the choice. A language change then recreates the activity, while
 * the reminder dialogs update only their own label.
 */
package com.jalnotia.languagesbeginner.fragment;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.common.Util;

import eaglecs.lib.common.AdsUtil;
import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.controler.ReferenceControl;

public class SettingFragment extends Fragment implements OnClickListener {
	View fragment;
	LinearLayout lnChooseLanguage;
	TextView tvLanguage, tvLanguageLearning, tvSoundRemind, tvIntervalReminder;
	Toolbar toolbar;
	/**
	 * Filled by updateUI and used as the choice labels of the reminder dialogs; the stored
	 * preferences are used as indexes into them.
	 */
	String[] arrSoundRemind, arrIntervalRemind;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment = inflater.inflate(R.layout.fragment_setting, container, false);
		toolbar = getActivity().findViewById(R.id.toolbar);
		try {
			// The version name is read from the installed package; if the lookup throws
			// NameNotFoundException, the title falls back to the plain settings label.
			String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			toolbar.setTitle(getString(R.string.menu_setting) + " - "
					+ getString(R.string.version) + " " + version);
		} catch (PackageManager.NameNotFoundException e) {
			toolbar.setTitle(getString(R.string.menu_setting));
		}

		lnChooseLanguage = fragment.findViewById(R.id.ln_choose_language);
		tvLanguage = fragment.findViewById(R.id.tv_language);
		tvLanguageLearning = fragment.findViewById(R.id.tv_language_learning);
		tvSoundRemind = fragment.findViewById(R.id.tv_sound_remind);
		tvIntervalReminder = fragment.findViewById(R.id.tv_interval_remind);

		// All five rows share this fragment as listener, and onClick tells them apart by view id.
		lnChooseLanguage.setOnClickListener(this);
		fragment.findViewById(R.id.ln_select_language_learning).setOnClickListener(this);
		fragment.findViewById(R.id.ln_sound_remind).setOnClickListener(this);
		fragment.findViewById(R.id.ln_interval_remind).setOnClickListener(this);
		fragment.findViewById(R.id.ln_developer).setOnClickListener(this);
		// Must come before any dialog can open, because it is what fills arrSoundRemind and
		// arrIntervalRemind.
		updateUI();
		UtilFunction.fadeInView(fragment, 400);
		ViewGroup lnAds = fragment.findViewById(R.id.lnAdmob);
		AdsUtil.addAdMod(getActivity(), lnAds);
		return fragment;
	}

	private void updateUI() {
		tvLanguage.setText(UtilLanguage.getLanguage(getActivity()));
		tvLanguageLearning.setText(Util.getLanguageLearning(getActivity()));

		arrSoundRemind = getResources().getStringArray(R.array.sound_remind);
		// The stored sound setting is used directly as a zero-based index into the array.
		tvSoundRemind.setText(arrSoundRemind[ReferenceControl.getSoundRemind(getActivity())]);

		arrIntervalRemind = getResources().getStringArray(R.array.interval_remind);
		// The interval is stored one-based, so a stored 3 shows arrIntervalRemind[2];
		// chooseIntervalRemind converts back with which + 1.
		tvIntervalReminder.setText(arrIntervalRemind[ReferenceControl.getIntervalHaftHourReminder(getActivity()) - 1]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ln_choose_language:
				// After a new interface language is picked, the labels are refreshed and the whole
				// activity, toolbar included, is rebuilt with the new setting.
				UtilLanguage.chooseLanguage(getActivity(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						updateUI();
						getActivity().recreate();
					}
				}, true);
				break;

			case R.id.ln_developer:
				UtilFunction.gotoAccountJalnotia(getActivity());
				break;

			case R.id.ln_interval_remind:
				chooseIntervalRemind();
				break;

			case R.id.ln_select_language_learning:
				chooseLanguageLearning(getActivity(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						updateUI();
						getActivity().recreate();
					}
				}, true);
				break;

			case R.id.ln_sound_remind:
				chooseSoundRemind();
				break;

			default:
				break;
		}
	}

	/**
	 * Static so it can be opened from any Context. Each resource entry is "label,code", for
	 * example "French, fr" gives label "French" and code "fr"; an entry with no comma gets the
	 * code "". The stored code decides the preselected row, and position stays -1, meaning no row
	 * checked, when nothing matches.
	 */
	public static void chooseLanguageLearning(final Context context, final OnClickListener callback, boolean isCancelable) {
		Builder builder = new Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(R.string.select_language_learning);
		builder.setCancelable(isCancelable);
		final String[] textCode = context.getResources().getStringArray(R.array.language_learning_array);
		final String[] arrLanguage = new String[textCode.length];
		final String[] code = new String[textCode.length];
		String codeLanguage = com.jalnotia.languagesbeginner.controller.ReferenceControl.getLanguageCodeLearning(context);
		int position = -1;
		for (int i = 0; i < textCode.length; i++) {
			String item = textCode[i];
			String[] parts = item.split(",");
			arrLanguage[i] = parts[0].trim();
			if (parts.length == 1) {
				code[i] = "";
			} else {
				code[i] = parts[1].trim();
			}
			// If several entries share the stored code, the last one is the one checked.
			if (codeLanguage.equals(code[i])) {
				position = i;
			}
		}
		builder.setSingleChoiceItems(arrLanguage, position, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saves the code at the tapped index, then calls the callback with a null view
				// before dismissing the dialog.
				com.jalnotia.languagesbeginner.controller.ReferenceControl.setLanguageCodeLearning(context, code[which]);
				if (callback != null) {
					callback.onClick(null);
				}
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		alert.setCanceledOnTouchOutside(true);
	}

	private void chooseSoundRemind() {
		Builder builder = new Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(R.string.sound_remind);
		// The current stored sound index decides which item starts out checked.
		builder.setSingleChoiceItems(arrSoundRemind, ReferenceControl.getSoundRemind(getActivity()),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ReferenceControl.setSoundRemind(getActivity(), which);
						// Only this label is refreshed, so updateUI is not needed here.
						tvSoundRemind.setText(arrSoundRemind[which]);
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
		alert.setCanceledOnTouchOutside(true);
	}

	private void chooseIntervalRemind() {
		Builder builder = new Builder(getActivity());
		// Below Honeycomb the dialog uses the default theme; from Honeycomb on it uses the light
		// device-default theme, like the other dialogs.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder = new Builder(getActivity());
		} else {
			builder = new Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}
		builder.setTitle(R.string.reminder_interval);
		builder.setSingleChoiceItems(arrIntervalRemind, ReferenceControl.getIntervalHaftHourReminder(getActivity()) - 1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Converts the zero-based list index back to the one-based stored value.
						ReferenceControl.setIntervalHaftHourReminder(getActivity(), which + 1);
						tvIntervalReminder.setText(arrIntervalRemind[which]);
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		alert.setCanceledOnTouchOutside(true);
	}
}
