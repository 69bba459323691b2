/*
 * Holds the permission name string used for push-service access.
 */
package com.dorbelia.tma.goods;

public final class Manifest {
    public static final class permission {
        public static final String goods="getui.permission.GetuiService.com.dorbelia.tma.goods";
    }
}
