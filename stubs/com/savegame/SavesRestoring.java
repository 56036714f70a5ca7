// Replacement for the bundled save restorer: it copies the saves that the app carries in its assets under
// savegame/ into the app's data directory, at the same relative path, and leaves a file already there alone.
package com.savegame;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SavesRestoring {

	public static void DoSmth(Context context) {
		try {
			copy(context.getAssets(), "savegame", new File(context.getApplicationInfo().dataDir));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copy(AssetManager assets, String folder, File to) throws IOException {
		for (String name : assets.list(folder)) {
			String path = folder + "/" + name;
			File file = new File(to, name);
			if (assets.list(path).length > 0) {
				copy(assets, path, file);
			} else if (!file.exists()) {
				file.getParentFile().mkdirs();
				try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(file)) {
					in.transferTo(out);
				}
			}
		}
	}
}
