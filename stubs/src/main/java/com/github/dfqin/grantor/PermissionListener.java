package com.github.dfqin.grantor;

/**
 * Stand-in for the grantor library's permission callback (not served by a registry). Callers
 * override either the named methods or the obfuscated a (granted) / b (denied).
 */
public interface PermissionListener extends a {
    default void permissionGranted(String[] permissions) {
        a(permissions);
    }

    default void permissionDenied(String[] permissions) {
        b(permissions);
    }

    @Override
    default void a(String[] permissions) {
    }

    @Override
    default void b(String[] permissions) {
    }
}
