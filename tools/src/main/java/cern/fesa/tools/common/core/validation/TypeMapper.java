package cern.fesa.tools.common.core.validation;

import org.apache.xerces.xs.XSConstants;

/**
 * TypeMapper maps XS built-in type kinds to the java type ids defined here.
 * <p>
 */
public final class TypeMapper {
  /** integer type */
  public static final short INTEGER = 0;
  /** string type */
  public static final short STRING = 1;
  /** boolean type */
  public static final short BOOLEAN = 2;
  /** double type */
  public static final short DOUBLE = 3;
  /** float type */
  public static final short FLOAT = 4;
  /** date type */
  public static final short DATE = 5;
  /** long type */
  public static final short LONG = 6;
  /** short type */
  public static final short SHORT = 7;
  /** byte type */
  public static final short BYTE = 8;
  /** byte array type */
  public static final short BYTE_ARRAY = 9;
  /** complex type */
  public static final short COMPLEX = -1;
  /** null type */
  public static final short NULL = -11;

  /**
   * Maps the given XS built-in type kind to the java type id.
   * 
   * @param xsType
   *          the schema type
   * @return The mapped type, NULL if not mappable
   */
  public static short getJavaType(short xsType) {
    // Several kinds share one id: anySimpleType, string and normalizedString give STRING; decimal
    // and double give DOUBLE; integer and int give INTEGER. The mapping therefore cannot be
    // reversed.
    switch (xsType) {
      case XSConstants.ANYSIMPLETYPE_DT:
        return STRING;
      case XSConstants.STRING_DT:
        return STRING;
      case XSConstants.BOOLEAN_DT:
        return BOOLEAN;
      case XSConstants.DECIMAL_DT:
        return DOUBLE;
      case XSConstants.FLOAT_DT:
        return FLOAT;
      case XSConstants.DOUBLE_DT:
        return DOUBLE;
      case XSConstants.DATETIME_DT:
        return DATE;
      case XSConstants.BASE64BINARY_DT:
        return BYTE_ARRAY;
      case XSConstants.NORMALIZEDSTRING_DT:
        return STRING;
      case XSConstants.INTEGER_DT:
        return INTEGER;
      case XSConstants.LONG_DT:
        return LONG;
      case XSConstants.INT_DT:
        return INTEGER;
      case XSConstants.SHORT_DT:
        return SHORT;
      case XSConstants.BYTE_DT:
        return BYTE;
      default:
        // With assertions enabled, an unlisted kind throws AssertionError. Without them it returns
        // NULL, which callers must handle.
        assert false : xsType;
        return NULL;
    }
  }
}
