/*
 * An unbound, non-sticky service whose role here is cleanup. When it is destroyed, including after
 * the app's task is removed, it resets static flags in three fragments and stores "false" under
 * PREF_IS_DISCONNECTED.
 */
package com.orange.meditel.mediteletmoi.ws;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.fragments.monoffre.MonOffreFragment;
import com.orange.meditel.mediteletmoi.fragments.monoffre.MonOffreModifyStep2Fragment;
import com.orange.meditel.mediteletmoi.fragments.passes.AddPassDetailFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class OrangeService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientMeditel.sharedInstance().setmTuiles(ClientMeditel.sharedInstance().getmTuiles());
        AddPassDetailFragment.mIsPass = false;
        MonOffreFragment.isOffreFragment = false;
        MonOffreModifyStep2Fragment.mIsOffer = false;

        Utils.saveSharedPreferences("PREF_IS_DISCONNECTED", "false", getApplicationContext());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // stopSelf leads to onDestroy, which performs the flag resets.
        stopSelf();
        ClientMeditel.sharedInstance().setmTuiles(
                ClientMeditel.sharedInstance().getmTuiles());

    }

}
