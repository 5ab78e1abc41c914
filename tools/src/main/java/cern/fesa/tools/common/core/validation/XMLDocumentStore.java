package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.gedit.FileDocumentInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;

/**
 * Keeps the documents made or replaced while being edited, by their document info, until they are dropped; any
 * other file's document is read from its file as it is now.
 */
public class XMLDocumentStore {

	/**
	 * Keyed by the info's equals and hashCode, so infos that are equal share one entry. Every
	 * access goes through the class lock of the synchronized methods.
	 */
	private static final Map DOCUMENTS = new HashMap();

	/**
	 * @param info a document info, or null
	 * @return its document, null for no info
	 * @throws FTInternalException when the document is not kept and cannot be read
	 */
	public static synchronized XMLDocument getDocument(XMLDocumentInfo info) throws FTInternalException {
		if (info == null) {
			return null;
		}
		// A kept document wins over the file, so what is being edited is used even if it has not
		// been saved.
		XMLDocument document = (XMLDocument) DOCUMENTS.get(info);
		if (document == null) {
			if (!(info instanceof FileDocumentInfo)) {
				throw new FTInternalException("No document is kept for " + info);
			}
			String file = ((FileDocumentInfo) info).getFileUri();
			try {
				DOMParser parser = new DOMParser();
				parser.setPreserveWhitespace(false);
				parser.parse(new File(file).toURI().toURL());
				// The parsed document is not kept, so each call reads the file again and returns a
				// new document.
				document = parser.getDocument();
			} catch (Exception e) {
				throw new FTInternalException("Could not read the document " + file, e);
			}
		}
		return document;
	}

	/**
	 * @param info a document info
	 * @param doc the document kept for it from now on
	 */
	public static synchronized void replaceDocument(XMLDocumentInfo info, Document doc) {
		// If doc is null, later reads fall back to the file as if nothing were kept.
		DOCUMENTS.put(info, doc);
	}

	/**
	 * @param info a document info, or null
	 */
	public static synchronized void removeDocument(XMLDocumentInfo info) {
		DOCUMENTS.remove(info);
	}
}
