/*
 * Builds the wizard page for a new operation and collects the user's input from it. It starts with
 * a name field whose text goes to updateName. The element type then picks which frames follow: a
 * parameters table, a checklist of key attributes, a return type picker with a shadow-type combo,
 * and a checklist of return attributes. Checking an attribute adds its name to one of two lists
 * that callers read through the getters. The parameters table only exists after createControl has
 * built it for a type that needs parameters, so getParameters depends on that order.
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import com.ibm.xtools.uml.ui.internal.dialogs.selectelement.SelectElementDialog;
import com.ibm.xtools.uml.ui.internal.dialogs.selectelement.UMLSelectElementFilter;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

public class OperationNameAndTypePage extends NameAndTypePage {

  /**
   * Stays null until createParametersFrame runs, which happens only when isParametersRequired is
   * true.
   */
  private ManageParametersTable manageParametersTable;

  /**
   * Names of the checked attributes in the key frame. The same list object is handed to
   * createAttributesFrame, so the check listener updates it in place and getSelectedKeyAttributes
   * sees the live contents.
   */
  private List<String> selectedKeyAttributes = new ArrayList<String>();

  /**
   * Names of the checked attributes in the return frame, kept in sync by the same kind of listener
   * as the key list.
   */
  private List<String> selectedReturnAttributes = new ArrayList<String>();

  /**
   * @param container
   * @param pageName
   * @param title
   * @param image
   * @param description
   */
  protected OperationNameAndTypePage(EObject container, String pageName,
    String title, ImageDescriptor image, String description,
    List<Object> filterElements, IElementType elementType) {

    // The element type passed up here is what getElementType returns, and every is…Required
    // predicate below decides from it which frames createControl builds.
    super(container, pageName, title, image, description, filterElements,
      elementType);
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  public void createControl(Composite parent) {

    // Create background container.
    Composite baseContainer = new Composite(parent, SWT.NONE);
    GridLayout backgroundLayout = new GridLayout();
    baseContainer.setLayout(backgroundLayout);

    // Create name and type container.

    Composite nameContainer = new Composite(baseContainer, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 3;
    nameContainer.setLayout(layout);
    // Fills the cell and grabs extra width but not height, so the name row stretches horizontally
    // only.
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
    nameContainer.setLayoutData(data);

    // Name field.
    Label nameLabel = new Label(nameContainer, SWT.NONE);
    nameLabel.setText("&Name:");

    Text nameField = new Text(nameContainer, SWT.SINGLE | SWT.BORDER);
    nameField.setLayoutData(data);
    nameField.addModifyListener(new ModifyListener() {

      public void modifyText(ModifyEvent e) {

        // Each edit forwards the whole current text, so the page's entered name always matches the
        // field.
        updateName(nameField.getText());
      }
    });

    // Spacer.
    Label spacer = new Label(nameContainer, SWT.SINGLE);
    // A 150-pixel-wide, zero-height label fills the third column of the three-column grid and
    // keeps the name row from collapsing.
    spacer.setLayoutData(new GridData(150, 0));

    // Create parameters frame.
    if (isParametersRequired()) {
      // The frames are stacked in this fixed order. For example, NSREAD_OPERATION gets only the
      // key and return attribute frames, while BATCH_OPERATION gets the parameters and return type
      // frames.
      createParametersFrame(baseContainer);
    }

    // Create key struct attributes frame.
    if (isStructKeyGenerationRequired()) {

      createKeyStructAttributesFrame(baseContainer);
    }

    // Create return type frame.
    if (isReturnTypeRequired()) {
      createReturnTypeFrame(baseContainer);
    }

    // Create return struct attributes frame.
    if (isStructReturnGenerationRequired()) {

      createReturnStructAttributesFrame(baseContainer);
    }

    // Set the control.
    setControl(baseContainer);
  }

  /**
   * Creates the key struct attributes frame.
   *
   * @param container
   *          the container
   */
  private void createKeyStructAttributesFrame(Composite container) {

    // Passing the field's own list lets the table's check listener record choices without any
    // copy-back step.
    createAttributesFrame("New key struct attributes", container,
      getSelectedKeyAttributes());
  }

  /**
   * Creates the return struct attributes frame.
   *
   * @param container
   *          the container
   */
  private void createReturnStructAttributesFrame(Composite container) {

    createAttributesFrame("New return struct attributes", container,
      getSelectedReturnAttributes());
  }

  /**
   * Creates the attributes frame.
   *
   * @param text
   *          the text
   * @param container
   *          the container
   * @param selectedAttributes
   *          the selected attributes
   */
  private void createAttributesFrame(String text, Composite container,
    final List<String> selectedAttributes) {

    // Attributes frame
    Group frame = new Group(container, SWT.NONE);
    frame.setText(text);
    GridLayout frameLayout = new GridLayout();
    frame.setLayout(frameLayout);
    frame.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

    // Attributes table
    Table table = new Table(frame, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER
      | SWT.FULL_SELECTION | SWT.CHECK);
    GridData tableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // Caps the preferred height at 75 pixels so a class with many attributes scrolls instead of
    // growing the page.
    tableLayoutData.heightHint = 75;
    table.setLayoutData(tableLayoutData);

    // Requires the page selection to be a UML Class, otherwise this cast fails; getAllAttributes
    // includes inherited attributes as well as owned ones.
    org.eclipse.uml2.uml.Class entity = (org.eclipse.uml2.uml.Class) getSelection();
    EList<Property> attributes = entity.getAllAttributes();

    List<String> list = new ArrayList<String>();
    for (Property attribute : attributes) {
      list.add(attribute.getName());
    }
    // Names are shown in natural String order, not model order; for example "id", "Amount", "code"
    // display as Amount, code, id, because uppercase sorts first.
    Collections.sort(list);

    for (String attributeName : list) {

      TableItem item = new TableItem(table, SWT.NONE);
      item.setText(attributeName);
    }

    // Add a check box selection listener to this table
    table.addListener(SWT.Selection, new Listener() {

      /**
       * {@inheritDoc}
       */
      public void handleEvent(Event e) {

        // A click on a check box also selects the row: only the check event counts.
        if (e.detail != SWT.CHECK) {
          return;
        }
        TableItem item = (TableItem) e.item;

        if (item.getChecked()) {
          // The list grows in click order, not table order, so callers should not rely on it
          // matching the sorted display.
          selectedAttributes.add(item.getText());
        } else {
          // Removes only the first equal name. Two attributes with the same name would share one
          // row text, so unchecking one removes a single entry.
          selectedAttributes.remove(item.getText());
        }
      }
    });

  }

  /**
   * Creates the parameters frame.
   *
   * @param container
   *          the container
   */
  private void createParametersFrame(Composite container) {

    // Arguments frame
    Group argumentsFrame = new Group(container, SWT.NONE);
    argumentsFrame.setText("Parameters");
    GridLayout argLayout = new GridLayout();
    argLayout.numColumns = 2;
    argumentsFrame.setLayout(argLayout);

    // Argument table
    manageParametersTable = new ManageParametersTable(argumentsFrame, null,
      getFilterElements());

    // The table is created before the toolbar so that it takes the first column of the two-column
    // grid and the toolbar sits beside it.
    manageParametersTable.createTable(argumentsFrame);
    manageParametersTable.createToolbar(argumentsFrame);
  }

  /**
   * Creates the return type frame.
   *
   * @param container
   *          the container
   */
  void createReturnTypeFrame(Composite container) {

    Group frame = new Group(container, SWT.NONE);
    frame.setText("Return Type");

    // Return type
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    GridLayout layout = new GridLayout();
    layout.numColumns = 3;
    layout.verticalSpacing = 9;
    frame.setLayout(layout);
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    frame.setLayoutData(data);

    Label typeLabel = new Label(frame, SWT.NONE);
    typeLabel.setText("Return Type:");

    // The field is read-only, so its text changes only through updateType after a type is picked
    // in the dialog.
    setTypeField(new Text(frame, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY));
    getTypeField().setLayoutData(gd);

    Button chooseTypeButton = new Button(frame, SWT.PUSH);
    chooseTypeButton.setText("Select Type...");
    chooseTypeButton.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent e) {

        // Create filter
        UMLSelectElementFilter filter = new UMLSelectElementFilter(
          getFilterElements());

        // Create type dialog
        SelectElementDialog dialog = new SelectElementDialog(getSelection(),
          filter);

        // Show type dialog
        if (dialog.open() == Window.OK) {

          // Only the first selected element is used, and it must be a UML Type for this cast to
          // hold.
          updateType((Type) dialog.getSelectedElements().get(0));
        }
      }
    });

    Label shadowTypeLabel = new Label(frame, SWT.NONE);
    shadowTypeLabel.setText("Shadow Type:");

    setShadowTypeField(new Combo(frame, SWT.READ_ONLY));

    // Starts the combo in its no-type state, with the single item "unspecified" and disabled,
    // until a return type is chosen.
    updateShadowTypeField(null);
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypePage#getLabelTypeText()
   */
  String getLabelTypeText() {

    // The ampersand marks N-style mnemonic letter R for the label.
    return "&Return Type:";
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypePage#isReturnTypeRequired()
   */
  boolean isReturnTypeRequired() {

    IElementType elementType = getElementType();
    // Seven operation kinds get a return type frame.
    return (elementType == NorvoraElementTypes.BATCH_OPERATION
      || elementType == NorvoraElementTypes.BLANK_OPERATION
      || elementType == NorvoraElementTypes.DEFAULT_OPERATION
      || elementType == NorvoraElementTypes.NS_OPERATION
      || elementType == NorvoraElementTypes.NSMULTI_OPERATION
      || elementType == NorvoraElementTypes.QCONNECTOR_OPERATION
      || elementType == NorvoraElementTypes.WMDPACTIVITY_OPERATION);
  }

  /**
   * Checks if is parameters required.
   *
   * @return true, if is parameters required
   */
  boolean isParametersRequired() {

    IElementType elementType = getElementType();
    // Ten operation kinds get a parameters table; the NS read, insert and remove kinds use
    // attribute checklists instead.
    return (elementType == NorvoraElementTypes.BATCH_OPERATION
      || elementType == NorvoraElementTypes.BATCHINSERT_OPERATION
      || elementType == NorvoraElementTypes.BATCHMODIFY_OPERATION
      || elementType == NorvoraElementTypes.BLANK_OPERATION
      || elementType == NorvoraElementTypes.DEFAULT_OPERATION
      || elementType == NorvoraElementTypes.NS_OPERATION
      || elementType == NorvoraElementTypes.NSMULTI_OPERATION
      || elementType == NorvoraElementTypes.NSMODIFY_OPERATION
      || elementType == NorvoraElementTypes.QCONNECTOR_OPERATION
      || elementType == NorvoraElementTypes.WMDPACTIVITY_OPERATION);
  }

  /**
   * Checks if is struct key generation required.
   *
   * @return true, if is struct key generation required
   */
  boolean isStructKeyGenerationRequired() {

    IElementType elementType = getElementType();
    // Five kinds get the key attribute checklist.
    return (elementType == NorvoraElementTypes.READMULTI_OPERATION
      || elementType == NorvoraElementTypes.NSINSERT_OPERATION
      || elementType == NorvoraElementTypes.NSREAD_OPERATION
      || elementType == NorvoraElementTypes.NSREADMULTI_OPERATION
      || elementType == NorvoraElementTypes.NSREMOVE_OPERATION);
  }

  /**
   * Checks if is struct return generation required.
   *
   * @return true, if is struct return generation required
   */
  boolean isStructReturnGenerationRequired() {

    IElementType elementType = getElementType();

    // Only the two NS read kinds get the return attribute checklist, and they also appear in the
    // key checklist list, so both frames show for them.
    return (elementType == NorvoraElementTypes.NSREAD_OPERATION
      || elementType == NorvoraElementTypes.NSREADMULTI_OPERATION);
  }

  /**
   * Method to set the page completion status.
   */

  void setPageComplete() {

    // Set page completion status.
    setPageComplete(getEnteredName() != null
      && !("".equals(getEnteredName().trim())));
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.ide.modeling.rsm.popup.actions.wizards.NameAndTypePage#updateType(org
   * .eclipse.uml2.uml.Type)
   */
  void updateType(Type type) {

    // The base class records the type first, and then the shadow-type options are rebuilt for it.
    super.updateType(type);

    updateShadowTypeField(type);

  }

  void updateShadowTypeField(Type type) {

    String stereotype = null;
    if (type != null) {
      // Only the first applied stereotype is consulted, so a non-null type must carry at least one
      // stereotype.
      stereotype = type.getAppliedStereotypes().get(0).getName();
    }
    // A missing type or a domain definition class leaves the single "unspecified" choice and locks
    // the combo.
    if (type == null || "domain_definition__Class".equals(stereotype)) {

      getShadowTypeField().setItems(new String[] {
        "unspecified"
      });
      getShadowTypeField().setText("unspecified");
      getShadowTypeField().setEnabled(false);

    } else {

      String[] availableTypes;

      // Other stereotyped types default to the two choices "unspecified" and "List".
      availableTypes = new String[] {
        "unspecified", "List"
      };

      if ("entity__Class".equals(stereotype)) {

        // An entity class widens the choices to five, for example allowing "KeyList" or
        // "DtlsList", but drops plain "List".
        availableTypes = new String[] {
          "unspecified", "Key", "Dtls", "KeyList", "DtlsList"
        };
      }

      getShadowTypeField().setItems(availableTypes);
      // Each type change resets the choice to "unspecified", so a shadow type picked for an
      // earlier type is discarded.
      getShadowTypeField().setText("unspecified");
      getShadowTypeField().setEnabled(true);
    }
  }

  public List<ParameterCopy> getParameters() {

    if (!isParametersRequired()) {
      // Callers must handle null for operation kinds without a parameters frame.
      return null; // No parameters required for this wizard type
    }
    // This relies on createControl having run, because the table is created only there.
    return manageParametersTable.getParameters();
  }

  public List<String> getSelectedKeyAttributes() {

    // Returns the live list rather than a copy, so later checks in the table still change what the
    // caller holds.
    return selectedKeyAttributes;
  }

  public List<String> getSelectedReturnAttributes() {

    return selectedReturnAttributes;
  }
}
