/*
 * Wizard for creating a parameter that builds a ParameterNameAndTypePage for the adapted first
 * selected element. Once the parameter exists, it stores the page's shadow type in the parameter's
 * first stereotype and sets its direction to inout.
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import norvora.ide.modeling.profile.utils.NorvoraUtil;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Stereotype;

public class ParameterNameAndTypeWizard extends NameAndTypeWizard {

  /**
   * @param elementType
   * @param typeName
   * @param icon
   */
  public ParameterNameAndTypeWizard(IElementType elementType, String typeName,
    String icon, List<Object> filterElements) {

    super(elementType, typeName, icon, filterElements);
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypeWizard#getNameAndTypePage()
   */
  NameAndTypePage getNameAndTypePage() {

    // Create page name
    String pageName = "Select" + getTypeName().replace(" ", "") + "Page";

    // Create page title
    String title = "Create " + getTypeName();

    // Create page image
    ImageDescriptor image = NorvoraUtil.getImageDescriptor("icons/" + getIcon());

    // Create page description
    String description = "This wizard creates a new " + getTypeName() + ".";

    // Create page
    return new ParameterNameAndTypePage(
      ((IAdaptable) getSelection().getFirstElement())
        .getAdapter(EObject.class),
      pageName, title, image, description, getFilterElements());
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypeWizard#setParameterProperties(org.eclipse
   * .uml2.uml.Parameter)
   */
  void setParameterProperties(Parameter parameter) {

    // There is no null check here, unlike the operation wizard, so the page's shadow-type combo
    // must already exist when this runs.
    String shadowType = getPage().getShadowTypeField().getText();
    Stereotype stereotype = parameter.getAppliedStereotypes().get(0);
    // The parameter must have at least one applied stereotype; after this value is set, the
    // direction is fixed to inout whatever the user chose.
    parameter.setValue(stereotype, "Shadow_Type", shadowType);

    // Set the parameter direction to inout
    parameter.setDirection(ParameterDirectionKind.INOUT_LITERAL);
  }
}
