/*
 * Wraps a domain, and resolve returns the nullable IP from Tool's lookup.
 */
package rcvideo.activity

import com.britero.cp.utils.Tool

class ProfessionRcDestroyIpResolver(private val domain: String) {
    fun resolve(): String? = Tool.resolveDomainToLocalIP(domain)
}
