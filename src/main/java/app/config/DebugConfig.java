/*
 * Holds one global, mutable debug switch that starts enabled.
 */
package app.config;

public class DebugConfig {
    public static boolean enabled=true;
}
