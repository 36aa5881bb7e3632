/*
 * Decides whether a TLS peer certificate covers the requested host. verify rejects non-ASCII
 * hosts, takes the first peer certificate and calls verifyHostname. That compares an IP literal
 * with iPAddress entries (SAN type 7) and any other host with dNSName entries (type 2), as
 * supplied by subjectAltNamesOfType. A certificate without such entries never matches.
 */
package tls.hostname

import okhttp3.internal.canParseAsIpAddress
import okhttp3.internal.toCanonicalHost
import okio.utf8Size
import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSession

object CertHostnameVerifier : HostnameVerifier {
    @JvmStatic
    fun subjectAltNamesOfType(certificate: X509Certificate, typeIndex: Int): List<String> {
        try{
            val sans = certificate.subjectAlternativeNames
            if(sans == null)
                return listOf()
            val candidates = mutableListOf<String>()
            for(safn in sans){
                if(safn == null || safn.size < 2)
                    continue
                if(safn[0] != typeIndex)
                    continue
                val name = safn[1] ?: continue
                candidates.add(name as String);
            }
            return candidates;
        }catch(e: CertificateParsingException){
            return listOf()
        }
    }

    @JvmStatic
    fun verifyHostname(host: String, certificate: X509Certificate): Boolean{
        // Both sides are canonicalized, so different spellings of the same IPv6 address compare
        // equal.
        if(host.canParseAsIpAddress()){
            val address = host.toCanonicalHost()
            for(match in subjectAltNamesOfType(certificate, 7)){
                if(address == match.toCanonicalHost())
                    return true
            }
            return false
        }
        // normal check
        val standardHost = if(host.length == host.utf8Size().toInt())
            host.lowercase(Locale.US)
        else
            host
        for(match in subjectAltNamesOfType(certificate, 2)){
            if(standardHost.isEmpty() || standardHost.startsWith(".") || standardHost.endsWith("..")
                || match.isEmpty() || match.startsWith(".") || match.endsWith(".."))
                continue
            // A trailing dot is added to both, so host example.com equals pattern example.com.
            // exactly.
            val hostA = if(standardHost.endsWith("."))
                standardHost
            else
                "$standardHost."
            var matchA = if(match.endsWith("."))
                match
            else
                "$match."
            // Lowercase the pattern only when it is plain ASCII
            if(matchA.length == matchA.utf8Size().toInt())
                matchA = matchA.lowercase(Locale.US)

            // If hostname is not listed exactly, and has a wildcard - need to process rules
            val doVerify = if(!matchA.contains("*")) {
                hostA == matchA
            } else if(matchA.startsWith("*.") && matchA.indexOf('*', 1) == -1 && hostA.length >= matchA.length && "*." != matchA) {
                val suffix: String = matchA.substring(1);
                if (hostA.endsWith(suffix)) {
                    // The wildcard may only cover the left-most label
                    val prefixLength = hostA.length - suffix.length
                    prefixLength <= 0 || hostA.lastIndexOf('.', prefixLength - 1) == -1
                } else
                    false
            } else
                false
            if(doVerify)
                return true
        }
        return false
    }

    override fun verify(host: String, session: SSLSession): Boolean {
        // A host whose UTF-8 size differs from its length is not ASCII and is rejected before the
        // certificate is read.
        if(host.length == host.utf8Size().toInt()){
            try{
                val peerCert = session.peerCertificates[0]
                return verifyHostname(host, peerCert as X509Certificate)
            }catch (e: SSLException){
                return false;
            }
        }else{
            return false
        }
    }
}
