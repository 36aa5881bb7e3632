package tls.hostname

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal
import okhttp3.internal.tls.TrustRootIndex

/**
 * Indexes CA certificates by their subject name, which is the issuer name that certificates they
 * sign carry. A set per name allows several CAs with the same name.
 */
class IssuerLookup(vararg caCerts: X509Certificate): TrustRootIndex {
    val certsByIssuer = mutableMapOf<X500Principal, MutableSet<X509Certificate>>()

    init{
        caCerts.forEach({ cert ->
            val issuer = cert.subjectX500Principal // this is correct - the issuer of the cert is the principal whose name matches the subject of the certificate
            certsByIssuer.getOrPut(issuer, { mutableSetOf() }).add(cert)
        })
    }

    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        val names = cert.issuerX500Principal
        // A name match only yields candidates. The first one whose public key verifies the
        // signature is returned, and null means no candidate did.
        certsByIssuer.get(names)?.forEach({ potentialIssuer ->
            try{
                cert.verify(potentialIssuer.publicKey)
                return potentialIssuer // signature was successfully verified
            }catch(e:Exception){
                // continue to next potential issuer
            }
        })
        return null;
    }

    override fun equals(other: Any?): Boolean {
        return other === this || other is IssuerLookup && other.certsByIssuer == certsByIssuer
    }

    /**
     * Hashes the same map that equals compares.
     */
    override fun hashCode(): Int {
        return certsByIssuer.hashCode()
    }
}
