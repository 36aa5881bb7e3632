package com.mitanix.dimelosdk.utilities;

import L0.g_2;

/**
 * Declared with no body of its own, so it can be registered under its own class name.
 */
public class MitanixFileProvider extends g_2 {
}
