package norvora.ide.modeling.rsm.popup.actions.wizards;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * A representation of the enumeration values of the '<em><b>Shadow Type</b></em>'
 * enumeration. <!-- begin-user-doc --> <!-- end-user-doc -->
 * <p>
 * A set of the literals of the enumeration is also maintained as
 * lists to facilitate the implementation of copy methods, etc.
 * </p>
 *
 * @see norvora.ide.modeling.rsm.popup.actions.wizards
 */
public enum ShadowTypeEnum implements Enumerator {

  /**
   * The '<em><b>Unspecified</b></em>' literal object.
   *
   * @see #kUnspecified
   */
  UNSPECIFIED_LITERAL(0, "unspecified", "unspecified"),

  /**
   * The '<em><b>Key</b></em>' literal object.
   *
   * @see #kKey
   */
  KEY_LITERAL(1, "Key", "Key"),

  /**
   * The '<em><b>Dtls</b></em>' literal object.
   *
   * @see #kDtls
   */
  DTLS_LITERAL(2, "Dtls", "Dtls"),

  /**
   * The '<em><b>List</b></em>' literal object.
   *
   * @see #kList
   */
  LIST_LITERAL(3, "List", "List"),

  /**
   * The '<em><b>Key List</b></em>' literal object.
   *
   * @see #kKeyList
   */
  KEYLIST_LITERAL(4, "KeyList", "KeyList"),

  /**
   * The '<em><b>Dtls List</b></em>' literal object.
   *
   * @see #kDtlsList
   */
  DTLSLIST_LITERAL(5, "DtlsList", "DtlsList");

  /**
   * The '<em><b>Unspecified</b></em>' literal value.
   * <p>
   * <p> An unspecified type. </p>
   * </p>
   *
   * @see #UNSPECIFIED_LITERAL
   */
  public static final int kUnspecified = 0;

  /**
   * The '<em><b>Key</b></em>' literal value.
   * <p>
   * <p> A Key type. </p>
   * </p>
   *
   * @see #KEY_LITERAL
   */
  public static final int kKey = 1;

  /**
   * The '<em><b>Dtls</b></em>' literal value.
   * <p>
   * <p> A Details type. </p>
   * </p>
   *
   * @see #DTLS_LITERAL
   */
  public static final int kDtls = 2;

  /**
   * The '<em><b>List</b></em>' literal value.
   * <p>
   * <p> A list type. </p>
   * </p>
   *
   * @see #LIST_LITERAL
   */
  public static final int kList = 3;

  /**
   * The '<em><b>KeyList</b></em>' literal value.
   * <p>
   * <p> A list type. </p>
   * </p>
   *
   * @see #KEYLIST_LITERAL
   */
  public static final int kKeyList = 4;

  /**
   * The '<em><b>DtlsList</b></em>' literal value.
   * <p>
   * <p> A list type. </p>
   * </p>
   *
   * @see #DTLSLIST_LITERAL
   */
  public static final int kDtlsList = 5;

  /**
   * An array of all the '<em><b>Shadow Type</b></em>' enumerators.
   */
  static final ShadowTypeEnum[] kValuesArray = new ShadowTypeEnum[] {
    UNSPECIFIED_LITERAL, KEY_LITERAL, DTLS_LITERAL, LIST_LITERAL,
    KEYLIST_LITERAL, DTLSLIST_LITERAL,};

  /**
   * A read-only list of all the '<em><b>Shadow Type</b></em>' enumerators.
   */
  static final List<ShadowTypeEnum> kValues = Collections
    .unmodifiableList(Arrays.asList(kValuesArray));

  /**
   * Returns the '<em><b>Shadow Type</b></em>' literal with the specified literal
   * value. <!-- begin-user-doc --> <!-- end-user-doc -->
   *
   * @param literal
   *          the literal.
   * @return the matching enumerator or <code>null</code>.
   */
  public static ShadowTypeEnum get(String literal) {
    // Matches on the literal, via toString. A null or unknown literal gives null.
    for (int i = 0; i < kValuesArray.length; ++i) {
      ShadowTypeEnum result = kValuesArray[i];
      if (result.toString().equals(literal)) {
        return result;
      }
    }
    return null;
  }

  /**
   * Returns the '<em><b>Shadow Type</b></em>' literal with the specified name.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   *
   * @param name
   *          the name.
   * @return the matching enumerator or <code>null</code>.
   */
  public static ShadowTypeEnum getByName(String name) {
    // Matches on the name. Names and literals are currently identical, so both lookups agree.
    for (int i = 0; i < kValuesArray.length; ++i) {
      ShadowTypeEnum result = kValuesArray[i];
      if (result.getName().equals(name)) {
        return result;
      }
    }
    return null;
  }

  /**
   * Returns the '<em><b>Shadow Type</b></em>' literal with the specified integer
   * value. <!-- begin-user-doc --> <!-- end-user-doc -->
   *
   * @param value
   *          the integer value.
   * @return the matching enumerator or <code>null</code>.
   */
  public static ShadowTypeEnum get(int value) {
    // Values outside 0 to 5 give null. The k constants must equal the values passed to the
    // constructors.
    switch (value) {
      case kUnspecified:
        return UNSPECIFIED_LITERAL;
      case kKey:
        return KEY_LITERAL;
      case kDtls:
        return DTLS_LITERAL;
      case kList:
        return LIST_LITERAL;
      case kKeyList:
        return KEYLIST_LITERAL;
      case kDtlsList:
        return DTLSLIST_LITERAL;
    }
    return null;
  }

  /**
   * Only this class can construct instances.
   */
  private ShadowTypeEnum(int value, String name, String literal) {
    this.value = value;
    this.name = name;
    this.literal = literal;
  }

  /**
   * The integer value of the '<em><b>Shadow Type</b></em>' enumerator.
   */
  private final int value;

  /**
   * The name of the '<em><b>Shadow Type</b></em>' enumerator.
   */
  private final String name;

  /**
   * The literal value of the '<em><b>Shadow Type</b></em>' enumerator.
   */
  private final String literal;

  /**
   * Returns the integer value of the '<em><b>Shadow Type</b></em>' literal.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   *
   * @return the integer value.
   */

  public int getValue() {
    return value;
  }

  /**
   * Returns the name of the '<em><b>Shadow Type</b></em>' literal. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   *
   * @return the name.
   */

  public String getName() {
    return name;
  }

  /**
   * Returns the literal value of the '<em><b>Shadow Type</b></em>' literal.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   *
   * @return the literal value.
   */

  public String getLiteral() {
    return literal;
  }

  /**
   * Return the literal value of the enumerator, which is its string
   * representation. <!-- begin-user-doc --> <!-- end-user-doc -->
   */

  public String toString() {
    return literal;
  }
}
