/*
 * Implemented by whoever must learn which contact was picked. The pick arrives as
 * AllContactsAdapter's MessageEvent.
 */
package com.orange.meditel.mediteletmoi.fragments.wallet;

import com.orange.meditel.mediteletmoi.adapters.walletAdapter.AllContactsAdapter;

/**
 * Told which contact the user picked in the wallet transfer's contact list.
 */
public interface WalletContactPickerListener {
    void onContactPicked(AllContactsAdapter.MessageEvent messageEvent);
}
