package norvora.ide.modeling.rsm.popup.actions.wizards;

import com.ibm.xtools.uml.ui.internal.dialogs.selectelement.SelectElementDialog;
import com.ibm.xtools.uml.ui.internal.dialogs.selectelement.UMLSelectElementFilter;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Type;

/**
 * This is the base class for name and type wizard page. Typically, this is used
 * to acquire a name and type from the user to create a class attribute or a
 * class operation for example. The name and type are then used to create the
 * attribute/operation. If type selection is not required then bypass it by
 * overriding the <code>isReturnTypeRequired</code> method and returning false.
 */
public class NameAndTypePage extends WizardPage {

  /* The selection in the UML model explorer. */
  private EObject selection;

  /* The name entered by the user. */
  private String name;

  /* The type selected by the user. */
  private Type type;

  /* The type text box. */
  private Text typeField;

  /* The type size text box. */
  private Text typeSizeField;

  /* The shadow type combo box. */
  private Combo shadowTypeField;

  /* The elements to filter by when opening the select element dialog. */
  private List<Object> filterElements;

  /**
   * The element type for the class operation.
   */
  private IElementType elementType;

  /**
   *
   * @param container
   *          The selection in the UML model explorer. The type selection
   *          dialog uses this for showing UML elements under the current model.
   *          Extenders should pass this using the
   *          <code>getSelection<code> method.
   *
   * @param pageName
   *          Name for the page. Must be unique in the wizard.
   *
   * @param title
   *          Title for the page. This is what appears at the top of the page as
   *          it is displayed in the wizard. Although not enforced, this string
   *          should be something different from the pagename as that one needs
   *          to be unique. One could pass the same string in both.
   *
   * @param image
   *          An image to use for this page.
   *
   * @param description
   *          Description of the page.
   *
   * @param filterElements
   *          Elements to use to filter available UMLs.
   */
  protected NameAndTypePage(EObject container, String pageName, String title,
    ImageDescriptor image, String description,
    List<Object> filterElements) {

    // This constructor leaves elementType null.
    super(pageName, title, image);
    setDescription(description);
    this.filterElements = filterElements;
    selection = container;
    // The page stays incomplete until a name, and a type where required, have been entered.
    setPageComplete(false);
  }

  /**
   *
   * @param container
   *          The selection in the UML model explorer. The type selection
   *          dialog uses this for showing UML elements under the current model.
   *          Extenders should pass this using the
   *          <code>getSelection<code> method.
   *
   * @param pageName
   *          Name for the page. Must be unique in the wizard.
   *
   * @param title
   *          Title for the page. This is what appears at the top of the page as
   *          it is displayed in the wizard. Although not enforced, this string
   *          should be something different from the pagename as that one needs
   *          to be unique. One could pass the same string in both.
   *
   * @param image
   *          An image to use for this page.
   *
   * @param description
   *          Description of the page.
   *
   * @param filterElements
   *          Elements to use to filter available UMLs.
   *
   * @param elementType
   *          The element type of the operation.
   */
  protected NameAndTypePage(EObject container, String pageName, String title,
    ImageDescriptor image, String description, List<Object> filterElements,
    IElementType elementType) {

    super(pageName);

    setTitle(title);
    setImageDescriptor(image);
    setDescription(description);

    this.filterElements = filterElements;
    selection = container;
    this.elementType = elementType;
    setPageComplete(false);
  }

  /**
   * The basic function of this page. Obtains the name and type of the class
   * attribute or operation. Type selection is done by displaying a select
   * element dialog. The user enters the name in a text control.
   */
  public void createControl(Composite parent) {

    Composite container = new Composite(parent, SWT.NULL);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);

    GridLayout layout = new GridLayout();

    // Three columns: label, field, and the Select Type button.
    layout.numColumns = 3;
    layout.verticalSpacing = 9;
    container.setLayout(layout);

    Label nameLabel = new Label(container, SWT.NULL);
    nameLabel.setText("&Name:");

    final Text nameField = new Text(container, SWT.SINGLE | SWT.BORDER);
    nameField.setLayoutData(gd);
    nameField.addModifyListener(new ModifyListener() {

      public void modifyText(ModifyEvent e) {
        updateName(nameField.getText());
      }
    });

    if (isReturnTypeRequired()) {
      // Add an empty label here to allow for the button next to the type text
      // box. Doing so, makes the wizard more symmetrical.
      new Label(container, SWT.NULL);

      Label typeLabel = new Label(container, SWT.NULL);
      typeLabel.setText(getLabelTypeText());

      // The field is read-only, so the type changes only through the dialog and updateType.
      typeField = new Text(container, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
      typeField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      Button chooseTypeButton = new Button(container, SWT.PUSH);
      chooseTypeButton.setText("Select Type...");
      chooseTypeButton.addSelectionListener(new SelectionAdapter() {

        public void widgetSelected(SelectionEvent e) {

          // The filter elements limit which model elements the dialog offers.
          UMLSelectElementFilter filter = new UMLSelectElementFilter(
            getFilterElements());

          SelectElementDialog dialog = new SelectElementDialog(getSelection(),
            filter);

          if (dialog.open() == Window.OK) {
            // Only the first selected element is used, and it must be a UML Type for the cast to
            // succeed.
            updateType((Type) dialog.getSelectedElements().get(0));
          }
        }
      });
    }

    // Both hooks add nothing here. Subclasses override them to add extra rows to the three-column
    // grid.
    addTypeSizeField(container, new GridData(GridData.FILL_HORIZONTAL));

    addParameterShadowTypeField(container);

    setControl(container);
  }

  /**
   * A subclass that builds a size field can keep it through setTypeSizeField.
   */
  void addTypeSizeField(Composite container, GridData gridData) {

  }

  void addParameterShadowTypeField(Composite container) {
  }

  String getLabelTypeText() {
    return "&Type:";
  }

  void updateName(String text) {
    name = text;
    setPageComplete();
  }

  /**
   * Needs a non-null type and an existing typeField. The field is created only when
   * isReturnTypeRequired is true.
   */
  void updateType(Type type) {
    this.type = type;
    setPageComplete();
    typeField.setText(type.getName());
  }

  /**
   * Complete only when the name is non-empty and a type is chosen or none is required. A name "x"
   * with no type is incomplete unless isReturnTypeRequired returns false. A name of spaces counts
   * as entered.
   */
  void setPageComplete() {
    setPageComplete(name != null
      && !"".equals(name)
      && //$NON-NLS-1$
      (type == null && !isReturnTypeRequired() || type != null));
  }

  EObject getSelection() {
    return selection;
  }

  /**
   * An accessor for extenders to access the name entered by the user.
   *
   * @return The name entered by the user.
   */
  public String getEnteredName() {
    return name;
  }

  /**
   * An accessor for extenders to access the selected key attributes.
   *
   * @return The selected attributes.
   */
  public List<String> getSelectedKeyAttributes() {
    // Returns null unless a subclass overrides it, so callers must handle null.
    return null;
  }

  /**
   * An accessor for extenders to access the selected return attributes.
   *
   * @return The selected attributes.
   */
  public List<String> getSelectedReturnAttributes() {
    // Returns null unless a subclass overrides it, so callers must handle null.
    return null;
  }

  /**
   * An accessor for extenders to access the type selected by the user.
   *
   * @return The type selected by the user.
   */
  public Type getEnteredType() {
    return type;
  }

  /**
   * A modifier for extenders to set the type.
   *
   * @param type
   *          The type to set.
   */
  public void setEnteredType(Type type) {
    // Does not update the type field or recompute page completion.
    this.type = type;
  }

  /**
   * Accessor to the filter elements list.
   *
   * @return The filter elements list.
   */
  List<Object> getFilterElements() {
    return filterElements;
  }

  /**
   *
   * @return The element type of the operation
   */
  IElementType getElementType() {
    return elementType;
  }

  /**
   * Informs whether the wizard page requires a return type. The default is
   * true. Extenders must override this method if a return type is not
   * required.
   *
   * @return True if a return type is required.
   */
  boolean isReturnTypeRequired() {
    // This also decides whether createControl builds the type row and its Select Type button.
    return true;
  }

  Text getTypeSizeField() {
    return typeSizeField;
  }

  void setTypeSizeField(Text typeSizeField) {
    this.typeSizeField = typeSizeField;
  }

  Text getTypeField() {
    return typeField;
  }

  void setTypeField(Text typeField) {
    this.typeField = typeField;
  }

  Combo getShadowTypeField() {
    return shadowTypeField;
  }

  void setShadowTypeField(Combo shadowTypeField) {
    this.shadowTypeField = shadowTypeField;
  }

  /**
   * Returns null unless a subclass overrides it.
   */
  List<ParameterCopy> getParameters() {
    return null;
  }

}
