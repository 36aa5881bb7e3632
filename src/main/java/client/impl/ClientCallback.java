/*
 * Callback that receives a status record, an API definition and an enabled flag.
 */
package client.impl;

import client.api.ApiDefinition;
import client.common.ExtraRecord;

public interface ClientCallback {
    void onResult(ExtraRecord status, ApiDefinition result, boolean enabled);
}
