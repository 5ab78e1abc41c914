package cern.fesa.tools.common.core.validation;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * Creates DOM documents and document types using the configured
 * DOMImplementation.
 */
public class DOMFactory {
  private final static String IMPL_PROPERTY_NAME = "org.w3c.dom.DOMImplementationClass";

  private final static String DEFAULT_IMPL = "org.apache.xerces.dom.DOMImplementationImpl";

  private static boolean initialized = false;

  private static DOMImplementation domImpl;

  /**
   * Loads the DOMImplementation named by the system property, or the default
   * one.
   */
  private static void initialize() throws Exception {
    // A class named by the system property overrides the Xerces default. It must have a public
    // no-arg constructor and implement DOMImplementation, or the error is thrown out of
    // newDocument/newDocumentType.
    if (System.getProperties().containsKey(IMPL_PROPERTY_NAME)) {
      domImpl = (DOMImplementation) Class.forName(
          System.getProperty(IMPL_PROPERTY_NAME)).newInstance();
    } else {
      domImpl = (DOMImplementation) Class.forName(DEFAULT_IMPL).newInstance();
    }
    // This is set only after an instance was created, so a failed load is tried again on the next
    // call.
    initialized = true;
  }

  /**
   * Method newDocument.
   * 
   * @param namespaceURI
   * @param rootQName
   * @param docType
   * @return Document
   * @throws Exception
   */
  public static Document newDocument(String namespaceURI,
      String rootQName, DocumentType docType) throws Exception {
    // The implementation is loaded lazily, on the first call to either factory method.
    if (!initialized) {
      initialize();
    }
    return domImpl.createDocument(namespaceURI, rootQName, docType);
  }

  /**
   * Method newDocumentType.
   * 
   * @param rootQName
   * @param publicId
   * @param systemId
   * @return DocumentType
   * @throws Exception
   */
  public static DocumentType newDocumentType(String rootQName,
      String publicId, String systemId) throws Exception {
    if (!initialized) {
      initialize();
    }
    return domImpl.createDocumentType(rootQName, publicId, systemId);
  }
}
