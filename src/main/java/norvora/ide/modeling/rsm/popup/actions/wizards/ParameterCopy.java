/*
 * Holds a parameter's values apart from the model so the parameters table can edit them before
 * anything is created. Name, type and shadow type can be changed through setters, which the cell
 * modifier uses when a cell is edited. Direction, mandatory fields, visibility, bounds and
 * comments stay as given to the constructor.
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Data representation of a parameter.
 */
public class ParameterCopy {

  private String name;

  private Type type;

  private ParameterDirectionKind direction;

  /**
   * Kept as text; the cell modifier stores the enum literal's toString, for example "Dtls", and
   * converts back with ShadowTypeEnum.get.
   */
  private String shadowType;

  private String mandatoryFields;

  private VisibilityKind visibility;

  /**
   * The upper and lower bounds are model value specifications held by reference, not plain
   * numbers.
   */
  private ValueSpecification upper;

  private ValueSpecification lower;

  /**
   * The list passed in is stored as is, so changes made through it elsewhere also show here.
   */
  private EList<Comment> comments;

  public ParameterCopy(String name, Type type,
    ParameterDirectionKind direction, String shadowType,
    String mandatoryFields, VisibilityKind visibility,
    ValueSpecification upper, ValueSpecification lower,
    EList<Comment> comments) {

    this.name = name;
    this.type = type;
    this.direction = direction;
    this.shadowType = shadowType;
    this.mandatoryFields = mandatoryFields;
    this.visibility = visibility;
    this.upper = upper;
    this.lower = lower;
    this.comments = comments;
  }

  public String getName() {

    return name;
  }

  public void setName(String name) {

    this.name = name;
  }

  public Type getType() {

    return type;
  }

  public void setType(Type type) {

    this.type = type;
  }

  public ParameterDirectionKind getDirection() {

    return direction;
  }

  public String getShadowType() {

    return shadowType;
  }

  public void setShadowType(String shadowType) {

    this.shadowType = shadowType;
  }

  public String getMandatoryFields() {

    return mandatoryFields;
  }

  public VisibilityKind getVisibility() {

    return visibility;
  }

  public ValueSpecification getUpper() {

    return upper;
  }

  public ValueSpecification getLower() {

    return lower;
  }

  public EList<Comment> getComments() {

    return comments;
  }
}
