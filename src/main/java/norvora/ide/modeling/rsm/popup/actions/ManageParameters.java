package norvora.ide.modeling.rsm.popup.actions;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;
import norvora.ide.modeling.rsm.popup.actions.wizards.ManageParametersWizard;
import norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypeWizard;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * Handles when the user wants to edit the parameters and return type of an operation by right
 * clicking on it and choosing "Manage Parameters...".
 */
public class ManageParameters extends CreateOperation {

  @Override
  protected IElementType getStereotypeElementType() {
    return NorvoraElementTypes.DEFAULT_PARAMETER;
  }

  @Override
  protected String getTypeName() {
    return "Parameters";
  }

  @Override
  protected String getIconReference() {
    return "other_generated_operations.png";
  }

  @Override
  protected NameAndTypeWizard createWizard() {
    return new ManageParametersWizard(getStereotypeElementType(), getTypeName(), getIconReference(),
      kStereotypedTypes);
  }

}
