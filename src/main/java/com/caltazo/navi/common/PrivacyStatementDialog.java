/*
 * Shows the privacy statement in a dialog whose buttons and cancel set the traffic condition
 * setting through SettingsManager. Agree turns it on, while reject or cancel turns it off. The
 * agree button is disabled each time the dialog is shown and is enabled only while the checkbox in
 * the inflated layout is ticked, so the user must tick it before agreeing.
 */
package com.caltazo.navi.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.caltazo.navi.R;
import com.caltazo.navi.setting.SettingsManager;

public class PrivacyStatementDialog extends CarbonDialog {

	/**
	 * Kept so show() can find the checkbox inside the same inflated layout that was passed to
	 * setView.
	 */
	View dialogLayout;
	public PrivacyStatementDialog(Context context) {
		super(context);
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogLayout = li.inflate(R.layout.privacy_statement, null);
		setView(dialogLayout);
		setTitle(R.string.config_define_privacy_dialog_title);
		setOnCancelListener(new DialogInterface.OnCancelListener () {
			public void onCancel(DialogInterface dialog) {
				SettingsManager.setTrafficConditionOn(false);
			}
		});
		
		// One listener serves both buttons and tells them apart by the which code; any other code
		// changes nothing.
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {   // agree
					SettingsManager.setTrafficConditionOn(true);
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {   // reject
					SettingsManager.setTrafficConditionOn(false);
				}
			}
		};
		
        setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(R.string.config_define_privacy_dialog_agree),OkClick);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getText(R.string.config_define_privacy_dialog_reject), OkClick);
	}
	
	public void show() {
		super.show();
		// Done after super.show(); agree stays disabled until the checkbox below is ticked.
		this.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		
		CheckBox cbIsShow = (CheckBox)dialogLayout.findViewById(R.id.cbIsShow);
		// Unticking disables agree again, so the button's enabled state follows the box on every
		// change; each show() sets a fresh listener.
		cbIsShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Button btnPositive = PrivacyStatementDialog.this.getButton(DialogInterface.BUTTON_POSITIVE);
				btnPositive.setEnabled(isChecked);
			}
		});
	}

}
