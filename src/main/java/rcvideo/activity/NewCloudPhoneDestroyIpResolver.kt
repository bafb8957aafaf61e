/*
 * Stores a domain and resolves it through Tool each time resolve is called, returning a nullable
 * result.
 */
package rcvideo.activity

import com.britero.cp.utils.Tool

class NewCloudPhoneDestroyIpResolver(private val domain: String) {
    fun resolve(): String? = Tool.resolveDomainToLocalIP(domain)
}
