/*
 * Collects text fields and file streams under string keys in two concurrent maps, and getEntity
 * turns them into one MultipartEntity. Text fields come first, then each stream of each file
 * entry, with a last-part flag on the final stream. The File and File[] overloads open the files
 * and pass the streams to the InputStream overloads. Those overloads wrap the streams, names and
 * an optional content type in FileWrappers. The String and InputStream overloads drop null keys
 * and values, because the maps reject nulls, and a repeated key replaces the earlier entry.
 */
package com.android.volley.toolbox.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;

public class MultipartRequestParams {

	protected ConcurrentHashMap<String, String> urlParams;
	protected ConcurrentHashMap<String, FileWrappers> fileParams;

	public MultipartRequestParams() {
		init();
	}

	public MultipartRequestParams(String key, String value) {
		init();

		put(key, value);
	}

	private void init() {
		urlParams = new ConcurrentHashMap<String, String>();
		fileParams = new ConcurrentHashMap<String, FileWrappers>();
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public ConcurrentHashMap<String, String> getUrlParams() {
		return urlParams;
	}

	public void put(String key, File file) {

		FileInputStream fis;

		try {
			fis = new FileInputStream(file);
			put(key, fis, file.getName());
		} catch (FileNotFoundException e) {

			// If the file can't be opened, the trace is printed and nothing is stored under key.
			e.printStackTrace();
		}
	}

	public void put(String key, File[] files) {

		// One missing file aborts the loop, so nothing is stored under key even if other files
		// opened; null array slots are kept as null stream and name pairs.
		try {
			FileInputStream[] fis = new FileInputStream[files.length];
			String[] fn = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				if (files[i] != null) {
					fis[i] = new FileInputStream(files[i]);
					fn[i] = files[i].getName();
				} else {
					fis[i] = null;
					fn[i] = null;
			}
		}
					put(key, fis,  fn);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
	}

	public void put(String key, InputStream stream, String fileName) {
		put(key, stream, fileName, null);
	}

	public void put(String key, InputStream[] stream, String[] fileName ) {
		put(key, stream, fileName, null);
	}

	public void put(String key, InputStream stream, String fileName, String contentType) {

		if (key != null && stream != null) {
			fileParams.put(key, new FileWrappers(new InputStream[] { stream },new String[]{ fileName }, contentType));
		}
	}

	public void put(String key, InputStream[] stream, String[] fileName, String contentType) {
		
		if (key != null && stream != null) {
			fileParams.put(key, new FileWrappers(stream, fileName, contentType));
		}
	}

	public HttpEntity getEntity() {

		MultipartEntity entity = new MultipartEntity();

		for (java.util.concurrent.ConcurrentHashMap.Entry<String, String> entry : urlParams.entrySet()) {
			entity.addPart(entry.getKey(), entry.getValue());
		}

		// The last-part flag is true only for the final stream of the final entry in iteration
		// order. For example, with two entries lastIndex is 1, and if the second entry holds three
		// streams, only i = 2 at currentIndex 1 gets it.
		int currentIndex = 0;
		int lastIndex = fileParams.entrySet().size() - 1;

		for (java.util.concurrent.ConcurrentHashMap.Entry<String, FileWrappers> entry : fileParams.entrySet()) {
			FileWrappers file = entry.getValue();
			if (file.inputStreams != null) {
				boolean isLast = (currentIndex == lastIndex);

				for (int i=0; i < file.inputStreams.length; i++ ) {
					boolean fileIsLast = isLast & (i==(file.inputStreams.length-1));

				if (file.contentType != null) {
						entity.addPart(entry.getKey(), file.getFileName(i), file.inputStreams[i], file.contentType, fileIsLast);
				} else {
						entity.addPart(entry.getKey(), file.getFileName(i), file.inputStreams[i], fileIsLast);
					}
				}
			}

			// Advances for every entry, including ones without streams, so the count stays in step
			// with lastIndex.
			currentIndex++;
		}

		return entity;
	}

	@Override
	public String toString() {

		// Text fields are appended as key : value with no separator between pairs, and file names
		// appear only for entries that carry a content type.
		StringBuffer sb = new StringBuffer();

		if (urlParams != null) {
			for (String key : urlParams.keySet()) {
				sb.append(key).append(" : ").append(urlParams.get(key));
			}
		}

		if (fileParams != null) {
			for (java.util.concurrent.ConcurrentHashMap.Entry<String, FileWrappers> entry : fileParams.entrySet()) {
				FileWrappers file = entry.getValue();
				if (file.inputStreams != null) {
					for (int i=0; i < file.inputStreams.length; i++ ) {
					if (file.contentType != null) {
							sb.append(file.getFileName(i));
					}
				}
			}
		}
		}

		return sb.toString();
	}

	private static class FileWrappers {
		public InputStream[] inputStreams;
		public String[] fileNames;
		public String contentType;

		public FileWrappers(InputStream[] inputStreams, String[] filename, String contentType) {
			this.inputStreams = inputStreams;
			this.fileNames =filename;
			this.contentType = contentType;
		}

		public String getFileName(int index) {
			// A wrapper built without a names array reports every index as nofilename.
			return fileNames != null ? fileNames[index] : "nofilename";
		}
	}
}
