/*
 * Splits and joins path strings at the platform separator. getFileName takes the text after the
 * last separator. getExtension and getBaseName both split that name at its last dot, so they
 * always agree on where the extension starts. A null path gives a null name, except in
 * getExtension, which gives an empty string.
 */
package com.brarofen.base.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Pure path-name helpers; none of them touches the file system.
 */
public class FileNameUtil {

  /** The last path segment: "/a/b.mp4" gives "b.mp4". */
  public static String getFileName(String path) {
    if (path == null) {
      return null;
    }
    // With no separator, lastIndexOf is -1, so the whole path comes back; a path that ends in a
    // separator gives an empty name.
    return path.substring(path.lastIndexOf(File.separatorChar) + 1);
  }

  /** Text after the last dot of the file name: "/a/b.mp4" gives "mp4", "/a/b" gives "". */
  public static String getExtension(String path) {
    String name = getFileName(path);
    if (name == null) {
      return "";
    }
    // The last dot wins, so "a.tar.gz" gives "gz", and ".nomedia" gives the extension "nomedia".
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  /** The file name without its extension: "/a/b.mp4" gives "b". */
  public static String getBaseName(String path) {
    String name = getFileName(path);
    if (name == null) {
      return null;
    }
    // A dot at index 0, as in ".nomedia", leaves an empty base name.
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  /** Joins with exactly one separator: ("/a/", "b") and ("/a", "/b") both give "/a/b". */
  public static String joinPath(String parent, String child) {
    if (TextUtils.isEmpty(parent)) {
      return child;
    }
    if (TextUtils.isEmpty(child)) {
      return parent;
    }
    boolean parentEnds = parent.endsWith(File.separator);
    boolean childStarts = child.startsWith(File.separator);
    // Dropping the child's first character keeps exactly one separator where both sides supply
    // one.
    if (parentEnds && childStarts) {
      return parent + child.substring(1);
    }
    return parentEnds || childStarts ? parent + child : parent + File.separator + child;
  }

  /** Equal once trailing separators are dropped: "/a/b/" equals "/a/b". */
  public static boolean isPathEqual(String path1, String path2) {
    if (path1 == null || path2 == null) {
      return path1 == path2;
    }
    return trimEnd(path1).equals(trimEnd(path2));
  }

  private static String trimEnd(String path) {
    // The length check leaves a lone "/" as it is, so "/" and "//" both compare equal to "/".
    while (path.length() > 1 && path.endsWith(File.separator)) {
      path = path.substring(0, path.length() - 1);
    }
    return path;
  }
}
