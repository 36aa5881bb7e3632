/*
 * Holds one static constant, c_2.ALGORITHM_NOT_FIPS, and declares no methods.
 */
package crypto.algorithm;

import d9.c_2;

import h9.h_2;

public final class NotFipsAlgorithms implements h_2 {

    public static final c_2 algorithm = c_2.ALGORITHM_NOT_FIPS;
}
