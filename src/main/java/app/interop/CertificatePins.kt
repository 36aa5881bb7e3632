package app.interop

import java.security.cert.X509Certificate
import okio.ByteString.Companion.toByteString

/**
 * Pins come out as "sha256/" followed by the Base64 digest.
 */
object CertificatePins {
    // Base64 of the SHA-256 digest of the encoded public key.
    fun sha256Pin(certificate: X509Certificate): String =
        "sha256/" + certificate.publicKey.encoded.toByteString().sha256().base64()
}
