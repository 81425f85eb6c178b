/*
 * Builds one stereotyped element type per stereotype of the Norvora profile, each a shared
 * constant made once at class load by create. create derives both the type's label and its
 * profile-qualified stereotype name from a kind and a UML metaclass. The menu actions and wizards
 * hand these constants to the UML element factory to create stereotyped elements. One kind can
 * serve several metaclasses, as 'default' does, because the metaclass name is part of every
 * stereotype name.
 */
package norvora.ide.modeling.profile.types;

import com.ibm.xtools.uml.type.IStereotypedElementType;
import com.ibm.xtools.uml.type.StereotypedElementType;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The stereotyped element types of the Norvora UML profile (profiles/Norvora.profile.uml). Each
 * stereotype is named {@code <kind>__<Metaclass>}.
 */
public final class NorvoraElementTypes {

  /** The name of the profile that owns the stereotypes. */
  public static final String kProfileName = "Norvora"; //$NON-NLS-1$

  /**
   * These initializers call create while the class loads; kProfileName is a constant set from a
   * literal, so it is already available to them whatever their order.
   */
  public static final IStereotypedElementType RDO_CLASS = create("rdo", UMLPackage.Literals.CLASS);

  public static final IStereotypedElementType REST_CLASS = create("rest", UMLPackage.Literals.CLASS);

  public static final IStereotypedElementType STRUCT_CLASS = create("struct", UMLPackage.Literals.CLASS);

  public static final IStereotypedElementType WSINBOUND_CLASS = create("wsinbound", UMLPackage.Literals.CLASS);

  public static final IStereotypedElementType FACADE_CLASS = create("facade", UMLPackage.Literals.CLASS);

  public static final IStereotypedElementType ENTITY_CLASS = create("entity", UMLPackage.Literals.CLASS);

  /**
   * The kind keeps its own single underscore, giving the stereotype
   * 'Norvora::domain_definition__Class'.
   */
  public static final IStereotypedElementType DOMAIN_DEFINITION_CLASS =
    create("domain_definition", UMLPackage.Literals.CLASS);

  public static final IStereotypedElementType READ_OPERATION = create("read", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType REMOVE_OPERATION = create("remove", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType READMULTI_OPERATION =
    create("readmulti", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType QCONNECTOR_OPERATION =
    create("qconnector", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType WMDPACTIVITY_OPERATION =
    create("wmdpactivity", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType DEFAULT_OPERATION = create("default", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType BATCH_OPERATION = create("batch", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType BLANK_OPERATION = create("blank", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType NS_OPERATION = create("ns", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType NSMULTI_OPERATION = create("nsmulti", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType BATCHINSERT_OPERATION =
    create("batchinsert", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType BATCHMODIFY_OPERATION =
    create("batchmodify", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType NSMODIFY_OPERATION = create("nsmodify", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType NSINSERT_OPERATION = create("nsinsert", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType NSREAD_OPERATION = create("nsread", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType NSREADMULTI_OPERATION =
    create("nsreadmulti", UMLPackage.Literals.OPERATION);

  public static final IStereotypedElementType NSREMOVE_OPERATION = create("nsremove", UMLPackage.Literals.OPERATION);

  /**
   * Shares the kind 'default' with DEFAULT_OPERATION and DEFAULT_ATTRIBUTE, yet names a different
   * stereotype, 'default__Parameter', because the metaclass name is appended.
   */
  public static final IStereotypedElementType DEFAULT_PARAMETER = create("default", UMLPackage.Literals.PARAMETER);

  public static final IStereotypedElementType DEFAULT_ATTRIBUTE = create("default", UMLPackage.Literals.PROPERTY);

  /**
   * The one type on Association; it names 'Norvora::aggregation__Association'.
   */
  public static final IStereotypedElementType AGGREGATION = create("aggregation", UMLPackage.Literals.ASSOCIATION);

  private NorvoraElementTypes() {
  }

  /**
   * Example: ("read", Operation) gives the type "'read' Operation" of the stereotype
   * "Norvora::read__Operation".
   */
  private static IStereotypedElementType create(String kind, EClass metaclass) {
    // The metaclass name comes from the EClass, so Operation gives 'read__Operation' and Class
    // gives 'rdo__Class'.
    String stereotype = kind + "__" + metaclass.getName(); //$NON-NLS-1$
    // For ("batchinsert", Operation) this passes the label "'batchinsert' Operation", the
    // Operation metaclass and "Norvora::batchinsert__Operation".
    return new StereotypedElementType("'" + kind + "' " + metaclass.getName(), metaclass, kProfileName + "::" + stereotype); //$NON-NLS-1$
  }
}
