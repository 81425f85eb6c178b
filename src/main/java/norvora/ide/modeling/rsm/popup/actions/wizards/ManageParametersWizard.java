/*
 * Hooks a parameter-managing page into the name-and-type wizard and copies the page's shadow type
 * text onto an operation's stereotype.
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

public class ManageParametersWizard extends NameAndTypeWizard {

  public ManageParametersWizard(IElementType elementType, String typeName,
    String icon, List<Object> filterElements) {
    super(elementType, typeName, icon, filterElements, true);
  }

  @Override
  NameAndTypePage getNameAndTypePage() {

    String pageName = "Manage Operation Parameters Page";

    String title = "Manage Operation Parameters";

    ImageDescriptor image = NorvoraUtil.getImageDescriptor("icons/"
      + getIcon());

    String description = "This wizard allows to manage operation parameters and return type";

    // The first selected element must be IAdaptable, and its EObject adapter becomes the page's
    // container.
    return new ManageParametersPage(
      ((IAdaptable) getSelection().getFirstElement())
        .getAdapter(EObject.class), pageName, title, image, description,
      getFilterElements(), getElementType());
  }

  @Override
  void setOperationProperties(Operation operation) {

    // Nothing is written when the page has no shadow type combo.
    if (getPage().getShadowTypeField() == null) {
      return;
    }

    String shadowType = getPage().getShadowTypeField().getText();

    // The value goes on the operation's first applied stereotype, so at least one must be applied.
    Stereotype stereotype = operation.getAppliedStereotypes()
      .get(0);

    operation.setValue(stereotype, "Shadow_Type", shadowType);

  }

}
