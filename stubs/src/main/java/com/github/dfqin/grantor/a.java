package com.github.dfqin.grantor;

/**
 * Stand-in for the grantor library's permission callback under its obfuscated name (not served by
 * a registry): a(permissions) when all are granted, b(permissions) when some are denied.
 */
public interface a {
    void a(String[] permissions);

    void b(String[] permissions);
}
