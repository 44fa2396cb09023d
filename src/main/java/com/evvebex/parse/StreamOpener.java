/*
 * Opens a FileHandle as a stream; ConfigLoader has one opener that skips a UTF-8 BOM and one that
 * LZMA-decompresses.
 */
package com.evvebex.parse;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;

public interface StreamOpener {
    InputStream open(FileHandle file) throws IOException;
}
