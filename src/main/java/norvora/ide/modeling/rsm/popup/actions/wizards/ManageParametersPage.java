/*
 * Wizard page for editing an existing operation's parameters and return type, where the selection
 * is the Operation itself. The name of the operation's first applied stereotype decides which
 * frames createControl builds. The parameters frame is delegated to ManageParametersTable. The
 * return-type frame has a read-only type text, a type chooser dialog and a shadow-type combo whose
 * choices are rebuilt from the chosen type's stereotype. The page is marked complete from the
 * start, so finishing needs no edits here.
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import com.ibm.xtools.uml.ui.internal.dialogs.selectelement.SelectElementDialog;
import com.ibm.xtools.uml.ui.internal.dialogs.selectelement.UMLSelectElementFilter;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Type;

/**
 * The Wizard page that is shown in the manage parameters wizard.
 */
public class ManageParametersPage extends NameAndTypePage {

  /**
   * Set only by createParametersFrame, so getParameters may be called only when
   * isParametersRequired held during createControl.
   */
  private ManageParametersTable manageParametersTable;

  protected ManageParametersPage(EObject container, String pageName,
      String title, ImageDescriptor image, String description,
      List<Object> filterElements, IElementType elementType) {
    super(container, pageName, title, image, description, filterElements,
        elementType);
    // Marked complete at once, so the wizard can finish without any change on this page.
    setPageComplete(true);
  }

  @Override
  public void createControl(Composite parent) {
    Composite baseContainer = new Composite(parent, SWT.NONE);
    GridLayout backgroundLayout = new GridLayout();
    baseContainer.setLayout(backgroundLayout);
    // Each frame is added only when the operation's stereotype is in the matching list; an
    // operation in neither list gets an empty page.
    if (isParametersRequired()) {
      createParametersFrame(baseContainer);
    }
    if (isReturnTypeRequired()) {
      createReturnTypeFrame(baseContainer);
    }
    setControl(baseContainer);
  }

  private void createParametersFrame(Composite container) {
    Group argumentsFrame = new Group(container, SWT.NONE);
    argumentsFrame.setText("Parameters");
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    argumentsFrame.setLayout(layout);

    // The table starts from the operation's owned parameters and uses the same filter elements as
    // the return-type chooser.
    manageParametersTable = new ManageParametersTable(argumentsFrame,
        ((Operation)getSelection()).getOwnedParameters(), getFilterElements());
    manageParametersTable.createTable(argumentsFrame);
    manageParametersTable.createToolbar(argumentsFrame);

  }

  @Override
  public List<ParameterCopy> getParameters() {
    return manageParametersTable.getParameters();
  }

  // Creates a separate return type frame so that we can hide it
  void createReturnTypeFrame(Composite container) {

    // create the group holder
    Group frame = new Group(container, SWT.NONE);
    frame.setText("Return Type");
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    GridLayout layout = new GridLayout();
    layout.numColumns = 3;
    layout.verticalSpacing = 9;
    frame.setLayout(layout);
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    frame.setLayoutData(data);

    // add the return type to the group
    Label typeLabel = new Label(frame, SWT.NONE);
    typeLabel.setText("Return Type:");

    // The field is read-only, so it changes only through updateType, called on first display and
    // from the Select Type... button.
    setTypeField(new Text(frame, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER));

    getTypeField().setLayoutData(gd);

    Operation operation = (Operation)getSelection();
    // Shows the operation's current return type; updateType ignores null, so an operation without
    // a type leaves the field blank.
    updateType(operation.getType());

    Button chooseTypeButton = new Button(frame, SWT.PUSH);
    chooseTypeButton.setText("Select Type...");
    chooseTypeButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        UMLSelectElementFilter filter = new UMLSelectElementFilter(
            getFilterElements());
        SelectElementDialog dialog = new SelectElementDialog(getSelection(),
            filter);

        if (dialog.open() == Window.OK) {
          // Only the first selected element is used, cast to a UML Type.
          Type type = (Type)dialog.getSelectedElements().get(0);
          updateType(type);
          // A null operation keeps the combo at unspecified instead of reloading the stored
          // Shadow_Type, which was chosen for the previous type.
          updateShadowTypeField(null,type);
        }
      }
    });
    Label shadowTypeLabel = new Label(frame, SWT.NONE);
    shadowTypeLabel.setText("Shadow Type:");
    setShadowTypeField(new Combo(frame, SWT.READ_ONLY));

    // On first display the operation is passed in, so the combo shows its stored Shadow_Type
    // value.
    updateShadowTypeField(operation,operation.getType());
  }

  // Shadow type field depends on the type chosen
  void updateShadowTypeField(Operation operation, Type type) {

    String stereotype = null;
    if (type != null) {
      // Only the type's first applied stereotype name decides the choices below.
      stereotype = type.getAppliedStereotypes().get(0).getName();
    }

    // With no type, or a domain definition type, the combo is disabled and fixed at unspecified.
    // An entity type offers Key, Dtls, KeyList and DtlsList, and any other type offers List; both
    // lists also include unspecified.
    if (type == null ||
        "domain_definition__Class".equals(stereotype)) {
      getShadowTypeField().setItems(
          new String[] {"unspecified"});
      getShadowTypeField().setText(
          "unspecified");
      getShadowTypeField().setEnabled(false);
    } else {
      String[] availableTypes = new String[] {
          "unspecified",
          "List" };
      if ("entity__Class".equals(stereotype)) {
        availableTypes = new String[] {
            "unspecified",
            "Key",
            "Dtls",
            "KeyList",
            "DtlsList" };
      }
      getShadowTypeField().setItems(availableTypes);
      getShadowTypeField().setText(
          "unspecified");

      // The stored Shadow_Type enumeration literal replaces the default; for example, an entity
      // return type saved as KeyList shows KeyList.
      if (operation != null) {
        String shadowType = ((EnumerationLiteral)operation.getValue(
            operation.getAppliedStereotypes().get(0),
            "Shadow_Type")).getName();
        getShadowTypeField().setText(shadowType);
      }

      getShadowTypeField().setEnabled(true);
    }
  }

  @Override
  String getLabelTypeText() {
    return "&Return Type:";
  }

  @Override
  boolean isReturnTypeRequired() {
    // Nine stereotypes show the return-type frame; each of them also appears in the
    // isParametersRequired list.
    String stereotype = ((Operation)getSelection())
        .getAppliedStereotypes().get(0).getName();
    return "batch__Operation".equals(stereotype)
        || "blank__Operation".equals(stereotype)
        || "default__Operation".equals(stereotype)
        || "ns__Operation".equals(stereotype)
        || "nsmulti__Operation".equals(stereotype)
        || "nsread__Operation".equals(stereotype)
        || "nsreadmulti__Operation".equals(stereotype)
        || "qconnector__Operation".equals(stereotype)
        || "wmdpactivity__Operation".equals(stereotype);
  }

  /*
   * Stereotype associated with the selected operation dictates whether
   * parameters are required.
   *
   * @return boolean Whether any input parameters are expected to be specified.
   */
  boolean isParametersRequired() {
    // Fifteen stereotypes qualify. The insert, modify, remove and readmulti variants appear only
    // here, so operations with those stereotypes show parameters but no return type.
    String stereotype = ((Operation)getSelection())
        .getAppliedStereotypes().get(0).getName();
    return "batch__Operation".equals(stereotype)
        || "batchinsert__Operation".equals(stereotype)
        || "batchmodify__Operation".equals(stereotype)
        || "blank__Operation".equals(stereotype)
        || "default__Operation".equals(stereotype)
        || "ns__Operation".equals(stereotype)
        || "nsinsert__Operation".equals(stereotype)
        || "nsmodify__Operation".equals(stereotype)
        || "nsmulti__Operation".equals(stereotype)
        || "nsread__Operation".equals(stereotype)
        || "nsreadmulti__Operation".equals(stereotype)
        || "readmulti__Operation".equals(stereotype)
        || "nsremove__Operation".equals(stereotype)
        || "qconnector__Operation".equals(stereotype)
        || "wmdpactivity__Operation".equals(stereotype);
  }

  @Override
  void updateType(Type type) {
    // A null type is ignored, so the entered type and the text keep their previous values.
    if (type == null) {
      return;
    }
    setEnteredType(type);
    getTypeField().setText(type.getName());
  }

}
