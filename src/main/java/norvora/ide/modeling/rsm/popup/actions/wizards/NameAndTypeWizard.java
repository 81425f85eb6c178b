/*
 * Eclipse new-wizard that, on Finish, creates a UML element under the selected model object, or in
 * edit mode updates that object itself, using the name, type and choices from one NameAndTypePage.
 * init must run before addPages or performFinish, because it stores the selection and builds the
 * page that both of them read. All model changes run inside one RecordingCommand on the
 * container's transactional editing domain, so a rejected parameter list can be undone as a unit.
 * For operations it replaces the non-return parameters and builds or reuses key and return struct
 * classes in the entity's package, asking the user whether to reuse a matching struct. Outside
 * edit mode it then refreshes the Project Explorer and navigates to the new element.
 */
package norvora.ide.modeling.rsm.popup.actions.wizards;

import com.ibm.xtools.uml.navigator.factory.UMLNavigatorWrapperFactory;
import com.ibm.xtools.uml.navigator.util.UMLNavigatorUtil;
import com.ibm.xtools.uml.type.UMLElementFactory;

import norvora.ide.modeling.profile.types.NorvoraElementTypes;
import norvora.ide.modeling.profile.utils.NorvoraUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.common.ui.util.WorkbenchPartActivator;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

/**
 * The package-private set*Properties methods are empty hooks that performFinish calls inside the
 * transaction, so subclasses can add stereotype values before the command completes.
 */
public class NameAndTypeWizard extends Wizard implements INewWizard {

    /**
     * Stored by init; its first element is adapted to EObject to find the container, both for the
     * page and in performFinish.
     */
    private IStructuredSelection selection;

    /**
     * Null until init runs; addPages and every getPage() caller depend on it.
     */
    private NameAndTypePage page;

    /**
     * Written from inside the recorded command and read afterwards for navigation; for operations
     * in edit mode it is not set.
     */
    private EObject newElement;

    private IElementType elementType;

    private String typeName;

    private String icon;

    private List<Object> filterElements;

    /**
     * Left false by the first constructor, so that form always creates a new child element.
     */
    private boolean editMode;

    /**
     * Written only when the page supplies a parameter list, as the negation of the
     * setOperationParameters result, and checked after the command has run.
     */
    private boolean invalidOperParams;

    /**
     * Constructor for NameAndTypeWizard
     *
     * @param elementType
     * @param typeName
     * @param icon
     * @param filterElements
     */
    public NameAndTypeWizard(IElementType elementType, String typeName, String icon,
        List<Object> filterElements) {
        this.elementType = elementType;
        this.typeName = typeName;
        this.icon = icon;
        this.filterElements = filterElements;
    }

    /**
     * Constructor for NameAndTypeWizard
     *
     * @param elementType
     * @param typeName
     * @param icon
     * @param filterElements
     */
    public NameAndTypeWizard(IElementType elementType, String typeName, String icon,
        List<Object> filterElements, boolean editMode) {
        this.elementType = elementType;
        this.typeName = typeName;
        this.icon = icon;
        this.filterElements = filterElements;
        this.editMode = editMode;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    @Override
    public boolean performFinish() {

        // The first selected element must be IAdaptable; if it does not adapt to EObject, no
        // command is executed.
        final EObject container = ((IAdaptable) selection.getFirstElement()).getAdapter(EObject.class);
        if (container != null) {
            final TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(container);
            // execute runs doExecute synchronously in a write transaction, so the flags and
            // newElement it sets are visible on the following lines.
            domain.getCommandStack().execute(
                new RecordingCommand(domain, "Create " + elementType.getDisplayName()) {

                    protected void doExecute() {

                        // In edit mode the selected element is itself the target and nothing new
                        // is created.
                        EObject createdElement = container;

                        if (!isEditMode()) {
                            createdElement = UMLElementFactory.createElement(container, getElementType(),
                                new NullProgressMonitor());
                        }

                        if (createdElement instanceof Class) {
                            final Class newClass = (Class) createdElement;
                            newClass.setName(getPage().getEnteredName());
                            // A class also gets an owned attribute with the same name as the class
                            // and the entered type.
                            newClass.createOwnedAttribute(getPage().getEnteredName(), getPage().getEnteredType());
                            setClassProperties(newClass);
                            setNewElement(newClass);
                        }

                        if (createdElement instanceof Property) {
                            final Property newProperty = (Property) createdElement;
                            newProperty.setName(getPage().getEnteredName());
                            newProperty.setType(getPage().getEnteredType());
                            setNewElement(newProperty);
                        }

                        if (createdElement instanceof Parameter) {
                            final Parameter newParameter = (Parameter) createdElement;
                            newParameter.setName(getPage().getEnteredName());
                            newParameter.setType(getPage().getEnteredType());
                            // Parameters created here are always inout, regardless of what the
                            // page shows.
                            newParameter.setDirection(ParameterDirectionKind.INOUT_LITERAL);
                            setParameterProperties(newParameter);
                            setNewElement(newParameter);
                        }

                        if (createdElement instanceof Operation) {
                            final Operation newOperation = (Operation) createdElement;
                            if (getPage().getEnteredType() != null) {
                                newOperation.setType(getPage().getEnteredType());
                            }
                            setOperationProperties(newOperation);

                            if (getPage().getParameters() != null) {
                                setInvalidOperParams(
                                    !setOperationParameters(newOperation, getPage().getParameters()));
                            }

                            if ((getPage().getSelectedKeyAttributes() != null)
                                && (getPage().getSelectedKeyAttributes().size() != 0)) {
                                createInputStruct(container, newOperation);
                            }

                            if ((getPage().getSelectedReturnAttributes() != null)
                                && (getPage().getSelectedReturnAttributes().size() != 0)) {
                                createOutputStruct(container, newOperation);
                            }

                            // In edit mode the operation keeps its existing name.
                            if (!isEditMode()) {
                                newOperation.setName(getPage().getEnteredName());
                                setNewElement(newOperation);
                            }
                        }
                    }
                });
        }

        // The flag is set inside doExecute, which runs synchronously during execute above.
        // Returning false keeps the wizard open, and the command is undone so that the next
        // Finish does not create the element a second time.
        if (invalidOperParams) {
            // Undoing reverts everything recorded in the command, including any element created by
            // UMLElementFactory.
            TransactionUtil.getEditingDomain(container).getCommandStack().undo();
            MessageDialog.openError(getPage().getShell(), "Operation Parameters",
                "Operation parameters could not be set.\nParameters must have name and type set, and their names must be different.");
            return false;
        }

        if (!editMode) {
            // Assumes the Project Explorer view is a CommonNavigator; the cast fails otherwise.
            final IViewPart view = WorkbenchPartActivator.showView("org.eclipse.ui.navigator.ProjectExplorer");
            final CommonViewer viewer = ((CommonNavigator) view).getCommonViewer();
            // The container is refreshed first so the new child already appears in the tree before
            // navigating to it.
            viewer.refresh(UMLNavigatorWrapperFactory.getInstance().getViewerElement(container));
            final List<EObject> elements = new ArrayList<EObject>();
            elements.add(newElement);
            UMLNavigatorUtil.navigateToModelerNavigator(elements);
        }

        return true;
    }

    /**
     * @param objClass
     *
     */
    void setClassProperties(final Class objClass) {
        // To set in subclass.
    }

    /**
     * @param operation
     *
     */
    void setOperationProperties(final Operation operation) {
        // To set in subclass.
    }

    /**
     * Returns false if any parameters do not have a name-type set.
     *
     * @param parameters
     * @return
     */
    public boolean parametersNameAndTypeIsSet(final List<ParameterCopy> parameters) {
        
        // Trimmed names seen so far; for example "id" then " id " fails at the second entry
        // because both trim to "id". An empty list passes.
        List<String> paramNames = new ArrayList<>();
        for (final ParameterCopy parameter : parameters) {
            String paramName = parameter.getName().trim();
            // Check name set first.
            if ("".equals(paramName)) {
                return false;
            }
            // Now check name is unique.
            if (paramNames.contains(paramName)) {
                return false;
            }
            // Name checks run before the type check, so a blank or duplicate name fails even when
            // the type is missing.
            if (parameter.getType() == null) {
                return false;
            }
            paramNames.add(paramName);
        }

        return true;
    }

    /**
     * Sets all parameters on the operation.
     *
     * @param operation
     * @param parameters
     * @return
     */
    boolean setOperationParameters(final Operation operation, final List<ParameterCopy> parameters) {

        // Validation happens before any change, so an invalid list leaves the existing parameters
        // untouched.
        if (!parametersNameAndTypeIsSet(parameters)) {
            return false;
        }

        // Non-return parameters are collected into a separate list first, because removing them
        // while iterating getOwnedParameters would modify the list being walked; the return
        // parameter is kept.
        final EList<Parameter> list = new BasicEList<Parameter>();
        final EList<Parameter> params = operation.getOwnedParameters();
        for (final Parameter param : params) {
            if (param.getDirection() != ParameterDirectionKind.RETURN_LITERAL) {
                list.add(param);
            }
        }

        // Remove all others.
        for (final Parameter destroyParam : list) {
            operation.getOwnedParameters().remove(destroyParam);
            // Removing from the owned list and then calling destroy detaches the parameter and
            // clears its remaining references.
            destroyParam.destroy();
        }

        // Add parameters
        for (final ParameterCopy param : parameters) {

            // Parameters are recreated from the ParameterCopy values in list order, so the final
            // order matches the page.
            final Parameter createdElement = (Parameter) UMLElementFactory.createElement(operation,
                NorvoraElementTypes.DEFAULT_PARAMETER, new NullProgressMonitor());
            createdElement.setName(param.getName());
            createdElement.setType(param.getType());
            createdElement.setDirection(param.getDirection());
            // The values are written to the first applied stereotype, so DEFAULT_PARAMETER must
            // apply at least one stereotype that defines Shadow_Type and Mandatory_Fields.
            createdElement.setValue(createdElement.getAppliedStereotypes().get(0), "Shadow_Type",
                param.getShadowType());
            createdElement.setValue(createdElement.getAppliedStereotypes().get(0), "Mandatory_Fields",
                param.getMandatoryFields());
            createdElement.setUpperValue(param.getUpper());
            createdElement.setLowerValue(param.getLower());
            createdElement.setVisibility(param.getVisibility());

            if (param.getComments() != null) {
                for (final Comment comment : param.getComments()) {
                    // Each copied comment becomes a new owned comment annotating the new
                    // parameter, with only its body carried over.
                    final Comment createdComment = createdElement.createOwnedComment();
                    createdComment.setBody(comment.getBody());
                    createdComment.getAnnotatedElements().add(createdElement);
                    // The Documentation stereotype is looked up by qualified name on the new
                    // comment.
                    final Stereotype docst = createdComment.getApplicableStereotype("Default::Documentation");
                    createdComment.applyStereotype(docst);
                }
            }

        }

        return true;
    }

    /**
     * @param newParameter
     *
     */
    void setParameterProperties(final Parameter newParameter) {
        // To set in subclass.
    }

    /**
     * Save reference to new element so that it can be passed to model
     * navigator afterwards.
     *
     * @param element
     */
    protected void setNewElement(final EObject element) {
        newElement = element;
    }

    /**
     * Returns null before init has run.
     */
    NameAndTypePage getPage() {
        return page;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
        // Relies on init having built the page first.
        addPage(page);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.INewWizard#init(org.eclipse.ui.IWorkbench,
     * org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(final IWorkbench workbench, final IStructuredSelection selection) {
        this.selection = selection;
        page = this.getNameAndTypePage();

        // Set the wizard dialog title
        setWindowTitle(page.getTitle());
        setHelpAvailable(false);
    }

    IStructuredSelection getSelection() {
        return selection;
    }

    List<Object> getFilterElements() {
        return this.filterElements;
    }

    NameAndTypePage getNameAndTypePage() {
        // Spaces are stripped from the type name, so "New Item" gives the page name
        // "SelectNewItemPage".
        final String pageName = "Select" + typeName.replace(" ", "") + "Page";
        final String title = "Create " + typeName;
        // The icon name is resolved relative to an "icons/" folder.
        final ImageDescriptor image = NorvoraUtil.getImageDescriptor("icons/" + icon);
        final String description = "This wizard creates a new " + typeName + ".";
        // The page receives the same adapted container that performFinish later uses, plus the
        // filter list.
        return new NameAndTypePage(((IAdaptable) selection.getFirstElement()).getAdapter(EObject.class),
            pageName, title, image, description, filterElements);
    }

    String getTypeName() {
        return this.typeName;
    }

    String getIcon() {
        return this.icon;
    }

    IElementType getElementType() {
        return this.elementType;
    }

    boolean isEditMode() {
        return this.editMode;
    }

    void setInvalidOperParams(final boolean value) {
        this.invalidOperParams = value;
    }

    /**
     * @param newOperation
     */
    void createOutputStruct(final EObject container, final Operation newOperation) {

        // The container must be a Class whenever return attributes are selected; the cast fails
        // otherwise.
        final Class entity = (Class) container;
        final Class existingStruct = findExistingStruct(entity, getPage().getSelectedReturnAttributes());
        // -1 stands for no dialog shown; open returns the index of the pressed button, so only
        // "Yes" (0) reuses the existing struct, while "No" or closing the dialog creates a new
        // one.
        int result = -1;

        // If match found
        if (existingStruct != null) {
            // Ask user whether to reuse it
            final MessageDialog dialog = new MessageDialog(null, "Duplicate Struct Found", null,
                "The following struct \"" + existingStruct.getName()
                    + "\" containing the same attributes as those being created for the return struct was found."
                    + "\nDo you want to re-use this struct?",
                MessageDialog.QUESTION, new String[] { "Yes", "No" }, 0);
            result = dialog.open();
        }

        final Class struct;
        // Reuse existing struct
        if (result == 0) {
            struct = existingStruct;
        } else {
            // Create struct with attributes
            struct = createStruct(entity, "DtlsStruct", getPage().getSelectedReturnAttributes());
        }

        // Return specific stuff.
        newOperation.setType(struct);

        // The return parameter is read right after setType and given the operation's entered name.
        final Parameter returnParameter = newOperation.getReturnResult();
        returnParameter.setName(getPage().getEnteredName());

    }

    /**
     * @param entity
     * @param suffix
     * @param attributes
     * @return
     */
    private Class createStruct(final Class entity, final String suffix, final List<String> attributes) {
        // New structs are placed in the entity's container, next to the entity, which is the same
        // package that findExistingStruct and autoName search.
        final Class struct = (Class) UMLElementFactory.createElement(entity.eContainer(),
            NorvoraElementTypes.STRUCT_CLASS, new NullProgressMonitor());
        struct.setName(autoName(entity, suffix));

        for (final String attributeName : attributes) {
            final Property attribute = (Property) UMLElementFactory.createElement(struct,
                NorvoraElementTypes.DEFAULT_ATTRIBUTE, new NullProgressMonitor());
            attribute.setName(attributeName);
            // Each struct attribute copies the type of the entity attribute with the same name; a
            // name the entity does not have yields null from getAttribute and then fails.
            attribute.setType(entity.getAttribute(attributeName, null).getType());
        }
        return struct;
    }

    /**
     * @param newOperation
     */
    void createInputStruct(final EObject container, final Operation newOperation) {

        final Class entity = (Class) container;
        // Check for duplicate struct
        // Does a struct with the same attributes already exist?
        final Class existingStruct = findExistingStruct(entity, getPage().getSelectedKeyAttributes());

        // Same reuse rule as the return struct: only a "Yes" answer (index 0) reuses the match.
        int result = -1;

        // If match found
        if (existingStruct != null) {
            // Ask user whether to reuse it
            final MessageDialog dialog = new MessageDialog(null, "Duplicate Struct Found", null,
                "The following struct \"" + existingStruct.getName()
                    + "\" containing the same attributes as those being created for the key struct was found."
                    + "\nDo you want to re-use this struct?",
                MessageDialog.QUESTION, new String[] { "Yes", "No" }, 0);
            result = dialog.open();
        }

        final Class struct;
        // Reuse existing struct
        if (result == 0) {
            struct = existingStruct;
        } else {
            // Create struct with attributes
            struct = createStruct(entity, "KeyStruct", getPage().getSelectedKeyAttributes());
        }

        // Created after setOperationParameters has run, so this key parameter is not removed by
        // the parameter replacement.
        final Parameter key = (Parameter) UMLElementFactory.createElement(newOperation,
            NorvoraElementTypes.DEFAULT_PARAMETER, new NullProgressMonitor());
        key.setName("key");
        key.setType(struct);
        // The key parameter is always named "key" and passed inout.
        key.setDirection(ParameterDirectionKind.INOUT_LITERAL);
    }

    /**
     * Find an existing struct with the same list of attributes. Returns the
     * struct or null if not found.
     *
     * @param entity
     * @param attributes
     * @return
     */
    private Class findExistingStruct(final Class entity, final List<String> attributes) {

        // Get package
        final org.eclipse.uml2.uml.Package umlPackage = (org.eclipse.uml2.uml.Package) entity.eContainer();

        // For each struct
        for (final Element element : umlPackage.getOwnedElements()) {
            // Only owned elements carrying the struct stereotype are compared; the cast assumes
            // every such element is a Class.
            if (element.getAppliedStereotype(NorvoraElementTypes.STRUCT_CLASS.getStereotypeName()) != null) {
                final Class struct = (Class) element;
                // First check has same number of elements
                if (struct.getAllAttributes().size() == attributes.size()) {
                    // Check has same elements
                    boolean matchFound = true;
                    // Every struct attribute must be in the list and have the identical type
                    // object as the entity's same-named attribute. For example, list [id, code]
                    // matches a struct with id:Integer and code:String only when the entity's id
                    // and code have those same types.
                    for (final Property attributeToCheck : struct.getAllAttributes()) {
                        if (attributes.contains(attributeToCheck.getName())) {
                            // Name matches check type
                            if (attributeToCheck.getType() != entity.getAttribute(attributeToCheck.getName(), null)
                                .getType()) {
                                // Type does not match
                                matchFound = false;
                            }
                        } else {
                            // Name does not match
                            matchFound = false;
                        }
                    }

                    // The first matching struct in owned-element order is returned, even if later
                    // ones also match.
                    if (matchFound) {
                        return struct;
                    }
                }
            }
        }

        // No match found
        return null;
    }

    /**
     * Builds a name unique among the package's packaged elements by appending a counter.
     */
    private String autoName(final Class entity, final String suffix) {

        final org.eclipse.uml2.uml.Package umlPackage = (org.eclipse.uml2.uml.Package) entity.eContainer();
        final int limit = 10000;

        // For entity "Order" and suffix "KeyStruct" this tries "OrderKeyStruct1", then
        // "OrderKeyStruct2", and so on, returning the first name not yet taken.
        for (int i = 1; i <= limit; i++) {
            final String proposedName = entity.getName() + suffix + i;
            final NamedElement existingElement = umlPackage.getPackagedElement(proposedName);
            if (existingElement == null) {
                return proposedName;
            }
        }

        // Reached only when all 10000 candidate names are taken.
        return "";
    }

}
