/*
 * Has only a create factory; SystemUtils calls it during class initialization.
 */
package com.velnero.cloud.basevideo.tools.system;

public final class ServiceLocator {

    public static ServiceLocator create() {
        return new ServiceLocator();
    }
}
