/*
 * Builds a jackson Version from a version string and its Maven coordinates.
 */
package f3;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.util.VersionUtil;

public final class k_2 {
    public static Version a(String version, String groupId, String artifactId) {
        return VersionUtil.parseVersion(version, groupId, artifactId);
    }
}
