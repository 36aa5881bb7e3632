/*
 * Adds fixed request parameters, plus the app id and the cr value, to a builder, and rebuilds a
 * URL with a CRC32 checksum appended.
 */
package app.interop

import app.tagged.AppConfig
import java.util.zip.CRC32

object RequestHeaders {
    fun addCommonParams(builder: If.s_2, endPointInfo: AppConfig, cr: Long): Unit {
        builder.a("ty", "mb")
        builder.a("pv", "4")
        builder.a("tt", "android")
        builder.a("av", "8.325.1.1007")
        builder.a("ai", endPointInfo.appId)
        // cr is written in decimal, so 42L becomes "42".
        builder.a("cr", cr.toString())
    }

    // Rebuilds the URL with a CRC32 checksum ("qc") of its string part and an "end" marker.
    fun withChecksum(builder: If.s_2): If.t_2 {
        val url = builder.b()
        val checksumSource: String? = url.d()
        var checksum: String? = null
        if (checksumSource != null) {
            val bytes = checksumSource.toByteArray()
            val crc = CRC32()
            crc.update(bytes)
            // crc.value is the unsigned 32-bit checksum held in a Long, so the string is never
            // negative. With no source string, qc is passed as null.
            checksum = crc.value.toString()
        }
        val builder2 = url.f()
        builder2.a("qc", checksum)
        builder2.a("end", "1")
        return builder2.b()
    }
}
