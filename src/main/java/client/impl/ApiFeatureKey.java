/*
 * Pairs a registration entry with a client tag as a value key. Equality, hashing and toString all
 * use only these two fields, so two keys built from equal parts act as the same key in maps and
 * sets.
 */
package client.impl;

import client.common.ClientTag;
import client.internal.Checks;
import client.text.ToStringHelper;

import java.util.Arrays;

public final class ApiFeatureKey {

    public final RegistrationEntry key;
    public final ClientTag feature;

    public ApiFeatureKey(RegistrationEntry apiKey, ClientTag clientTag) {
        this.key = apiKey;
        this.feature = clientTag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ApiFeatureKey) {
            ApiFeatureKey other = (ApiFeatureKey) obj;
            return Checks.equal(this.key, other.key) && Checks.equal(this.feature, other.feature);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, keeping hashCode consistent with
        // equals; a null field hashes as 0 under Arrays.hashCode.
        return Arrays.hashCode(new Object[]{this.key, this.feature});
    }

    @Override
    public final String toString() {
        ToStringHelper helper = new ToStringHelper(this);
        // The helper takes the value first and the label second.
        helper.add(this.key, "key");
        helper.add(this.feature, "feature");
        return helper.toString();
    }
}
