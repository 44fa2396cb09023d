/*
 * Looks up an image file path for a string key.
 */
package com.lanrario.spr.dialog;

public interface ImagePathResolver {
	public String resolveImage(String key);
}
