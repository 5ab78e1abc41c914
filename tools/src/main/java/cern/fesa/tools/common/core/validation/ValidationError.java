package cern.fesa.tools.common.core.validation;

import org.w3c.dom.DOMError;
import org.w3c.dom.DOMLocator;
import org.w3c.dom.Node;

/**
 * Class implementing <code>org.w3c.dom.DOMError</code> interface for
 * errors found while validating a document.
 */
public class ValidationError implements DOMError {
    
    /** Error message */
    private final String message;
    /** Exception related to error */
    private final Exception relatedException;
    /** Error severity level */
    private final short severity;
    /** Node related to this error */
    private final Node relatedNode;
    
    
    /**
     * Error tied to an exception only; the related node stays null, so getRelatedData and
     * getRelatedNode return null.
     */
    public ValidationError(String msg, short severity, Exception relatedException) {
        this.message = msg;
        this.severity = severity;
        this.relatedException = relatedException;
        this.relatedNode = null;
    }
    
    /**
     * Error tied to a node only; getRelatedException returns null.
     */
    public ValidationError(String msg, short severity, Node node) {
        this.message = msg;
        this.severity = severity;
        this.relatedException = null;
        this.relatedNode = node;
    }
    
    /**
     * Both node and exception may be set; either may also be null.
     */
    public ValidationError(String msg, short severity, Node node, Exception relatedException) {
        this.message = msg;
        this.severity = severity;
        this.relatedNode = node;
        this.relatedException = relatedException;
    }
    
    /* (non-Javadoc)
     * @see org.w3c.dom.DOMError#getLocation()
     */
    public DOMLocator getLocation() {
        throw new UnsupportedOperationException("Method not implemented");
    }
    /* (non-Javadoc)
     * @see org.w3c.dom.DOMError#getMessage()
     */
    public String getMessage() {
        return message;
    }
    /* (non-Javadoc)
     * @see org.w3c.dom.DOMError#getRelatedException()
     */
    public Object getRelatedException() {
        return relatedException;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.DOMError#getRelatedData()
     */
    public Object getRelatedData() {
        // The related data is the node, matching the Node type reported by getType.
        return relatedNode;
    }
    /* (non-Javadoc)
     * @see org.w3c.dom.DOMError#getType()
     */
    public String getType() {
        // Always names the Node class, even for errors built without a node.
        return Node.class.getName();
    }
    /* (non-Javadoc)
     * @see org.w3c.dom.DOMError#getSeverity()
     */
    public short getSeverity() {
        return severity;
    }

    /**
     * Returns a node that is related to this error
     * @return node <code>Node</code> related to <code>ValidationError</code>
     */
    public Node getRelatedNode() {
        return relatedNode;
    }
}
