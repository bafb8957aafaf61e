/*
 * Exposes a single Version constant built from a version string, group id and artifact id.
 */
package app.json;

import com.fasterxml.jackson.core.Version;

public final class PackageVersion {
    public final static Version VERSION = f3.k_2.a("2.12.5", "com.fasterxml.jackson.core", "jackson-core");
}
