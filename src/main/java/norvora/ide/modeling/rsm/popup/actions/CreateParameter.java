/*
 * Menu action on an operation that opens the parameter wizard through CreateOperation.run,
 * creating parameters of the 'default' Parameter type whose type is chosen among the stereotyped
 * classes.
 */
package norvora.ide.modeling.rsm.popup.actions;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;
import norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypeWizard;
import norvora.ide.modeling.rsm.popup.actions.wizards.ParameterNameAndTypeWizard;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * Handles when the user wants to add a parameter by right clicking on an operation and choosing
 * "Parameter...".
 */
public class CreateParameter extends CreateOperation {

  @Override
  protected IElementType getStereotypeElementType() {
    return NorvoraElementTypes.DEFAULT_PARAMETER;
  }

  @Override
  protected String getTypeName() {
    return "Parameter";
  }

  @Override
  protected String getIconReference() {
    return "other_generated_operations.png";
  }

  /**
   * Reuses CreateOperation's type choices, so parameters can be typed only by entity, struct or
   * domain definition classes.
   */
  @Override
  protected NameAndTypeWizard createWizard() {
    return new ParameterNameAndTypeWizard(getStereotypeElementType(), getTypeName(), getIconReference(),
      kStereotypedTypes);
  }

}
