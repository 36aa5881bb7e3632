/*
 * Keeps the given ConfigSource as its delegate beside an initially empty raw HashMap of entries;
 * the Context is not stored.
 */
package config;

import source.ConfigSource;

import android.content.Context;

import java.util.HashMap;

public final class ConfigHolder {
    //第一部分 fields
    public final ConfigSource delegate;
    public final HashMap entries = new HashMap();

    //第二部分 constructs
    public ConfigHolder(Context context, ConfigSource source) {
        this.delegate = source;
    }
}
