/*
 * FileProvider subclass that adds no behavior of its own.
 */
package com.mitanix.dimelosdk.utilities;

import androidx.core.content.FileProvider;

public class MitanixFileProvider extends FileProvider {
}
