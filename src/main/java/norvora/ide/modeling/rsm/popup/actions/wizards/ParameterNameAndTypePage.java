/*
 * Wizard page for a new parameter that adds a shadow-type combo offering all six shadow kinds. The
 * combo stays disabled until a type is chosen, then is reset and enabled unless the type is a
 * domain definition class.
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.uml2.uml.Type;

public class ParameterNameAndTypePage extends NameAndTypePage {

  /**
   * @param container
   * @param pageName
   * @param title
   * @param image
   * @param description
   */
  protected ParameterNameAndTypePage(EObject container, String pageName,
    String title, ImageDescriptor image, String description,
    List<Object> filterElements) {

    super(container, pageName, title, image, description, filterElements);
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypePage#addParameterShadowTypeField(org.
   * eclipse.swt.widgets.Composite)
   */
  void addParameterShadowTypeField(Composite container) {

    Label shadowTypeLabel = new Label(container, SWT.NONE);
    shadowTypeLabel.setText("Shadow Type:");

    // The combo is read-only, so only these six items can be chosen, and it starts disabled
    // because no type is set yet.
    setShadowTypeField(new Combo(container, SWT.READ_ONLY));
    getShadowTypeField().setItems(
      new String[] {
        "unspecified", "Key", "Dtls", "List", "KeyList", "DtlsList"
      });

    getShadowTypeField().setText("unspecified");
    getShadowTypeField().setEnabled(false);
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypePage#updateType(org
   * .eclipse.uml2.uml.Type)
   */
  void updateType(Type type) {

    super.updateType(type);

    // Every type change resets the choice to "unspecified". The type must be non-null and carry at
    // least one applied stereotype, since only the first stereotype's name is checked.
    getShadowTypeField().setText("unspecified");
    getShadowTypeField().setEnabled(
      !("domain_definition__Class".equals(type
        .getAppliedStereotypes().get(0).getName())));
  }

}
