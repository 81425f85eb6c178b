/*
 * Builds a DomainDefinitionPage whose title, description and icon come from the wizard's type name
 * and icon. After the class is created, it copies the page's Max Size entry onto the class as a
 * stereotype property. setClassProperties reads the size field from the page returned by
 * getPage().
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import norvora.ide.modeling.profile.utils.NorvoraUtil;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.uml2.uml.Stereotype;

/**
 * The wizard that is run when the user chooses to create a domain definition in
 * the RSM.
 * 
 */
public class DomainDefinitionWizard extends NameAndTypeWizard {

  public DomainDefinitionWizard(IElementType elementType, String typeName,
      String icon, List<Object> filterElements) {
    super(elementType, typeName, icon, filterElements);
  }

  @Override
  NameAndTypePage getNameAndTypePage() {
    // Spaces are stripped, so a type name of Domain Definition gives SelectDomainDefinitionPage.
    String pageName = "Select" + getTypeName().replace(" ", "") + "Page";
    String title = "Create " + getTypeName();

    ImageDescriptor image = NorvoraUtil.getImageDescriptor("icons/" + getIcon());
    String description = "This wizard creates a new " + getTypeName() + ".";

    // The page's container is the first selected element, adapted to an EObject.
    return new DomainDefinitionPage(((IAdaptable)getSelection()
        .getFirstElement()).getAdapter(EObject.class), pageName, title, image,
        description, getFilterElements(), getElementType());
  }

  @Override
  void setClassProperties(org.eclipse.uml2.uml.Class objClass) {

    String size = getPage().getTypeSizeField().getText();
    // The text is empty when the user typed nothing, or when the page cleared and disabled the
    // field because the type was neither SVR_STRING nor SVR_BLOB; in that case no Maximum_Size is
    // set.
    if (!"".equals(size)) {
      Stereotype stereotype = objClass.getAppliedStereotypes()
          .get(0);

      // The page's verify listener lets only digits into the field, so the text parses as a
      // decimal number here.
      objClass.setValue(stereotype,
          "Maximum_Size", Integer.valueOf(size));
    }
  }

}
