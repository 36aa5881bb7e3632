/*
 * Subclass of InscriptionStep3Fragment that only supplies an empty arguments bundle, so the parent
 * finds no line type and getArguments never returns null.
 */
package com.orange.meditel.mediteletmoi.fragments.inscription;

import android.os.Bundle;

/**
 * Last step of automatic sign-up, shown once register-auto has stored the account: the same
 * choice as the last step of manual sign-up (go on to the account, or verify the e-mail).
 */
public class InscriptionAutomatiqueStep2Fragment extends InscriptionStep3Fragment {

    public InscriptionAutomatiqueStep2Fragment() {
        // no line type: the header keeps the layout's own title
        setArguments(new Bundle());
    }
}
