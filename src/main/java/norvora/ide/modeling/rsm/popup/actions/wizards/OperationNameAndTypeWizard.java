/*
 * Wizard for creating an operation that builds an OperationNameAndTypePage for the adapted first
 * selected element. After creation it copies the page's chosen shadow type into the operation's
 * stereotype.
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import norvora.ide.modeling.profile.utils.NorvoraUtil;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Stereotype;

public class OperationNameAndTypeWizard extends NameAndTypeWizard {

  /**
   * @param elementType
   * @param typeName
   * @param icon
   */
  public OperationNameAndTypeWizard(IElementType elementType, String typeName,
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
    return new OperationNameAndTypePage(
      ((IAdaptable) getSelection().getFirstElement()).getAdapter(EObject.class),
      pageName, title, image, description, getFilterElements(),
      getElementType());
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypeWizard#setOperationProperties
   * (org.eclipse.uml2.uml.Operation)
   */
  void setOperationProperties(Operation operation) {

    // Within the operation page, the shadow-type combo is created only by the return type frame,
    // so operation kinds without a return type skip this step and nothing is written.
    if (getPage().getShadowTypeField() == null) {
      return;
    }

    String shadowType = getPage().getShadowTypeField().getText();
    // Writes the combo text, for example "KeyList", into the "Shadow_Type" value of the
    // operation's first applied stereotype; the operation must have at least one stereotype.
    Stereotype stereotype = operation.getAppliedStereotypes().get(0);
    operation.setValue(stereotype, "Shadow_Type", shadowType);
  }

}
