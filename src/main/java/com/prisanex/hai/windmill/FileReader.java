/*
 * Lets libGDX load files packed as app assets: read() opens the handle's path through the
 * Context's AssetManager instead of the base FileHandle's own lookup, and every other FileHandle
 * call keeps its base behaviour.
 */
package com.prisanex.hai.windmill;

import android.content.Context;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

/**
 * An app asset at the given path, read through the given Context's assets. The art is stored
 * plain, so the key is not used.
 */
public class FileReader extends FileHandle {

	private final Context context;

	public FileReader(String path, Context context, int key) {
		super(path, FileType.Internal);
		this.context = context;
	}

	@Override
	public InputStream read() {
		try {
			return context.getAssets().open(path());
		} catch (IOException e) {
			// A missing or unreadable asset becomes a GdxRuntimeException that names the path, so
			// callers only see unchecked libGDX errors.
			throw new GdxRuntimeException("Error reading file: " + path(), e);
		}
	}
}
