package com.github.dfqin.grantor;

/**
 * Stand-in for the grantor library's permission callback (not served by a registry):
 * permissionGranted when all are granted, permissionDenied when some are denied.
 */
public interface PermissionListener {
    void permissionGranted(String[] permissions);

    void permissionDenied(String[] permissions);
}
