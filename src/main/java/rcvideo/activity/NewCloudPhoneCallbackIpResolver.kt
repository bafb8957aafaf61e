/*
 * Holds one domain, and resolve passes it to Tool.resolveDomainToLocalIP, returning a nullable
 * result.
 */
package rcvideo.activity

import com.britero.cp.utils.Tool

class NewCloudPhoneCallbackIpResolver(private val domain: String) {
    fun resolve(): String? = Tool.resolveDomainToLocalIP(domain)
}
