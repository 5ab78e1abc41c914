package cern.fesa.tools.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * General helpers of the FESA tools.
 */
public class Util {

	/**
	 * A file filter accepting folders and the files of one extension.
	 */
	public static class SimpleFileFilter extends FileFilter {

		private final String extension;

		private final String description;

		/**
		 * @param extension the extension, without the dot
		 * @param description the description shown
		 */
		public SimpleFileFilter(String extension, String description) {
			this.extension = extension;
			this.description = description;
		}

		/** {@inheritDoc} */
		public boolean accept(File file) {
			// Case-insensitive, so "DATA.XML" passes an "xml" filter. Folders always pass so the
			// chooser can still open them.
			return file.isDirectory() || file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
		}

		/** {@inheritDoc} */
		public String getDescription() {
			return description;
		}

		/**
		 * @param file a file
		 * @return the file, with the extension added when it lacks it
		 */
		public File getFullName(File file) {
			// "data" becomes "data.xml". A name that already passes, a folder included, comes back
			// unchanged.
			return accept(file) ? file : new File(file.getPath() + "." + extension);
		}
	}

	/**
	 * @param path a path of names separated by '/'
	 * @return the path less its last name; "/" for a name just below the root
	 */
	public static String getParentPath(String path) {
		int last = path.lastIndexOf('/');
		// "/a/b" gives "/a", while "/a", "a" (no slash) and "" all give "/".
		return last <= 0 ? "/" : path.substring(0, last);
	}
}
