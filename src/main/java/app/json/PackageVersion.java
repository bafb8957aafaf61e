/*
 * Exposes a single Version constant built from a version string, group id and artifact id.
 */
package app.json;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.util.VersionUtil;

public final class PackageVersion {
    public final static Version VERSION = VersionUtil.parseVersion("2.12.5", "com.fasterxml.jackson.core", "jackson-core");
}
