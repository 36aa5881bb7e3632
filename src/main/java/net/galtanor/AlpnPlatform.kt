/*
 * Plugs into OkHttp as a Platform that negotiates ALPN through the standard SSLParameters and
 * SSLSocket application-protocol methods. supportsAlpn is computed once, when the companion is
 * initialised, from the Java specification version or, if that is not an integer, by reflection.
 */
package net.galtanor

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform

class AlpnPlatform : Platform() {
    companion object {
        val supportsAlpn: Boolean = run {
            val specVersion = System.getProperty("java.specification.version")
                ?.toIntOrNull()

            if (specVersion != null) {
                // Values such as "1.8" do not parse as integers, so those runtimes fall through to
                // the reflection check below.
                specVersion >= 9
            } else {
                // for the case we don't know the version, test if the class method is present
                try {
                    SSLSocket::class.java.getMethod("getApplicationProtocol")
                    true
                } catch (noSuchMethod: NoSuchMethodException) {
                    false
                }
            }
        }
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        val sslParameters = sslSocket.sslParameters
        val protocols0 = protocols.filter { it != Protocol.HTTP_1_0 }
        sslParameters.applicationProtocols = protocols0.map { it.toString() }.toTypedArray()
        sslSocket.sslParameters = sslParameters
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        try {
            // An empty protocol string means none was negotiated, so it maps to null, the same
            // result as an unsupported method.
            return sslSocket.applicationProtocol?.takeIf { it != "" }
        } catch (e: UnsupportedOperationException) {
            return null
        }
    }
}
