package com.cyvivan.electrombile.utils;

public class StringUtils {
    /**
     * Turns a package name into a path: ("com.a.b", ".") gives "com/a/b".
     */
    public static String formatPackageName(String packageName, String separator) {
        return packageName.replace(separator, "/");
    }
}
