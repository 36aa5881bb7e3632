/*
 * Holds one static constant, c_2.ALGORITHM_REQUIRES_BORINGCRYPTO, and declares no methods.
 */
package crypto.algorithm;

import d9.c_2;

import h9.h_2;

public final class BoringCryptoAlgorithms implements h_2 {

    public static final c_2 algorithm = c_2.ALGORITHM_REQUIRES_BORINGCRYPTO;
}
