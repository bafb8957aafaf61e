/*
 * Runs Tool's domain lookup on the IO dispatcher and returns its nullable result.
 */
package third.activity

import com.britero.cp.utils.Tool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resolveDomainIp(domain: String): String? {
    return withContext(Dispatchers.IO) {
        Tool.resolveDomainToLocalIP(domain)
    }
}
