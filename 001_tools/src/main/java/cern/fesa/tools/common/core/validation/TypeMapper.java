package cern.fesa.tools.common.core.validation;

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
    switch (xsType) {
      case 1:
        return STRING;
      case 2:
        return STRING;
      case 3:
        return BOOLEAN;
      case 4:
        return DOUBLE;
      case 5:
        return FLOAT;
      case 6:
        return DOUBLE;
      case 8:
        return DATE;
      case 17:
        return BYTE_ARRAY;
      case 21:
        return STRING;
      case 30:
        return INTEGER;
      case 33:
        return LONG;
      case 34:
        return INTEGER;
      case 35:
        return SHORT;
      case 36:
        return BYTE;
      default:
        assert false : (int) xsType;
        return NULL;
    }
  }
}
