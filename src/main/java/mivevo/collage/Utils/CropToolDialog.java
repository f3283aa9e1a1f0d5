/*
 * Shows the crop tool tip as a title-less dialog with a dismiss button and a "do not show"
 * checkbox. Checking the box writes false under the "CropToolTip" preference, which Cutimages
 * reads (default true) to decide whether to open this dialog again. Unchecking the box writes
 * nothing.
 */
package mivevo.collage.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import mivevo.collage.R;

public class CropToolDialog {
    private Activity activity;
    private CheckBox checkDoNotShow;
    private TextView btnDismiss;
    private Preference mPreference;

    CropToolDialog(Activity activity) {
        this.activity = activity;
    }

    protected void setDialog() {
        final Dialog settingDialog = new Dialog(activity);
        settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingDialog.setContentView(R.layout.crop_tool_tip);
        // Both views belong to the dialog's layout, so they are looked up on settingDialog after
        // setContentView.
        btnDismiss = (TextView) settingDialog.findViewById(R.id.btnDismiss);
        checkDoNotShow = (CheckBox) settingDialog.findViewById(R.id.checkDoNotShow);
        mPreference = new Preference(activity);
        checkDoNotShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked)
                 mPreference.setBoolean("CropToolTip",false);
            }
        });
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDialog.dismiss();
            }
        });

        settingDialog.show();
    }
}
