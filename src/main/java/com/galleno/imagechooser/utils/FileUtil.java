package com.galleno.imagechooser.utils;

import com.belvonix.xhb.lib.util.UtilFile;

/**
 * The chooser's name for the framework's file helpers: getFormatFilePath(path) gives the
 * "file://" URI the image loader reads.
 */
public class FileUtil extends UtilFile {
}
