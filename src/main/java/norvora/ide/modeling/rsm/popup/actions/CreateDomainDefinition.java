package norvora.ide.modeling.rsm.popup.actions;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;
import norvora.ide.modeling.rsm.popup.actions.wizards.DomainDefinitionWizard;
import norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypeWizard;

import java.util.Arrays;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Handles when the user wants to add a domain definition by right clicking on a package and
 * choosing "Domain Definition...". Its type is chosen among the primitive types.
 */
public class CreateDomainDefinition extends CreateOperation {

  @Override
  protected IElementType getStereotypeElementType() {
    return NorvoraElementTypes.DOMAIN_DEFINITION_CLASS;
  }

  @Override
  protected String getTypeName() {
    return "Domain Definition";
  }

  @Override
  protected String getIconReference() {
    return "generated_database_operation.png";
  }

  @Override
  protected NameAndTypeWizard createWizard() {
    return new DomainDefinitionWizard(getStereotypeElementType(), getTypeName(), getIconReference(),
      Arrays.<Object>asList(UMLPackage.Literals.PRIMITIVE_TYPE));
  }

}
