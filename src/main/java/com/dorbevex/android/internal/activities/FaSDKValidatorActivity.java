/*
 * Activity that runs the SDK configuration check dialog on creation and then passes false to
 * InstallationChecker.showValidatorAtStart.
 */
package com.dorbevex.android.internal.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dorbevex.android.internal.utils.InstallationChecker;
import com.dorbevex.android.internal.utils.Ln;

public class FaSDKValidatorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int PaddingDP = 50;
        layout.setPadding(PaddingDP, PaddingDP, PaddingDP, PaddingDP);

        layout.setGravity(Gravity.CENTER);

        // The check is shown in a dialog with this activity as the host.
        InstallationChecker.displaySDKConfigurationCheckingInDialog(this);
        InstallationChecker.showValidatorAtStart(false);
        Ln.d("IN_APP_CAMPAIGN", "FaSDKValidatorActivity #onCreate");
    }
}
