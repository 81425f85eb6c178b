package norvora.ide.modeling.rsm.popup.actions;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;
import norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypeWizard;
import norvora.ide.modeling.rsm.popup.actions.wizards.OperationNameAndTypeWizard;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Menu action that opens the operation wizard for the operation type that the subclass names, on
 * the selected class.
 */
public abstract class CreateOperation extends BaseStereotypeCreation {

  /**
   * The types that can be chosen for parameters and return types: the stereotyped classes whose
   * stereotype the wizard pages read.
   */
  static final List<Object> kStereotypedTypes = Arrays.<Object>asList(NorvoraElementTypes.ENTITY_CLASS,
    NorvoraElementTypes.STRUCT_CLASS, NorvoraElementTypes.DOMAIN_DEFINITION_CLASS);

  /**
   * The label of the type of element, such as "'read' Operation".
   */
  protected abstract String getTypeName();

  /**
   * The icon of the wizard, in the icons folder.
   */
  protected abstract String getIconReference();

  /**
   * The wizard that this action opens.
   */
  protected NameAndTypeWizard createWizard() {
    return new OperationNameAndTypeWizard(getStereotypeElementType(), getTypeName(), getIconReference(),
      kStereotypedTypes);
  }

  @Override
  public void run(IAction action) {
    NameAndTypeWizard wizard = createWizard();
    wizard.init(PlatformUI.getWorkbench(), getSelection());
    new WizardDialog(getShell(), wizard).open();
  }

}
