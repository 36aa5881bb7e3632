/*
 * Fields are filled by name from the answer, with no annotations; a header or apps missing there
 * stays null, so check apps before iterating.
 */
package com.orange.meditel.mediteletmoi.model.nosapps;

import com.orange.meditel.mediteletmoi.model.Header;

import java.util.List;


/** The answer of frontoffice/application/index: its header and the operator's apps. */
public class NosApps {

    private Header header;
    private List<OemApp> apps;

    public Header getHeader() {
        return header;
    }

    public List<OemApp> getApps() {
        return apps;
    }
}
