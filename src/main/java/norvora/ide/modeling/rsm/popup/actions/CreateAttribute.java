package norvora.ide.modeling.rsm.popup.actions;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;
import norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypeWizard;

import java.util.Arrays;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Handles when the user wants to add an attribute by right clicking on a class and choosing
 * "Attribute...". Any type of the model can be chosen.
 */
public class CreateAttribute extends CreateOperation {

  @Override
  protected IElementType getStereotypeElementType() {
    return NorvoraElementTypes.DEFAULT_ATTRIBUTE;
  }

  @Override
  protected String getTypeName() {
    return "Attribute";
  }

  @Override
  protected String getIconReference() {
    return "other_generated_operations.png";
  }

  @Override
  protected NameAndTypeWizard createWizard() {
    return new NameAndTypeWizard(getStereotypeElementType(), getTypeName(), getIconReference(),
      Arrays.<Object>asList(UMLPackage.Literals.TYPE));
  }

}
