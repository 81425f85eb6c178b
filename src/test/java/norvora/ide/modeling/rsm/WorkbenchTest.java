package norvora.ide.modeling.rsm;

import static org.junit.Assert.assertNotNull;

import com.ibm.xtools.modeler.ui.UMLModeler;
import com.ibm.xtools.uml.navigator.util.UMLNavigatorUtil;

import java.util.Collections;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests: a workspace project with a model that the host stand-in opens, and helpers
 * that drive the IDE as a user does (explorer selection, menu actions, dialogs).
 */
public abstract class WorkbenchTest {

  private static int stProjects;

  private static Throwable stDriverError;

  protected IProject project;

  protected IFile file;

  protected Model model;

  protected Package pkg;

  protected PrimitiveType svrString;

  protected PrimitiveType svrBlob;

  protected Class person;

  protected Class address;

  protected Class text;

  protected Class service;

  protected Operation find;

  protected Association foreignKey;

  /**
   * Writes the model file of a new project and opens it through the host: a package with the
   * primitive types SVR_STRING and SVR_BLOB, the entities Person (id, name) and Address (street,
   * city), Person aggregating Address as its attribute "home", a foreign key association between
   * them, the domain definition Text, and the facade Service whose 'wmdpactivity' operation find
   * returns a Person and takes the parameter p1.
   */
  @Before
  public void createModel() throws Exception {
    project = ResourcesPlugin.getWorkspace().getRoot().getProject("project" + ++stProjects);
    project.create(null);
    project.open(null);
    file = project.getFile("model.emx");

    ResourceSet resourceSet = resourceSet();
    Resource resource = resourceSet.createResource(uri(file));
    Model draft = UMLFactory.eINSTANCE.createModel();
    draft.setName("Model");
    resource.getContents().add(draft);
    draft.applyProfile(UMLModeler.getProfile(resourceSet, "Norvora"));
    Package draftPackage = draft.createNestedPackage("pkg");
    PrimitiveType string = draftPackage.createOwnedPrimitiveType("SVR_STRING");
    draftPackage.createOwnedPrimitiveType("SVR_BLOB");
    Class entity = stereotyped(draftPackage.createOwnedClass("Person", false), "entity__Class");
    entity.createOwnedAttribute("id", string);
    entity.createOwnedAttribute("name", string);
    Class other = stereotyped(draftPackage.createOwnedClass("Address", false), "entity__Class");
    other.createOwnedAttribute("street", string);
    other.createOwnedAttribute("city", string);
    stereotyped(entity.createAssociation(true, AggregationKind.SHARED_LITERAL, "home", 1, 1, other, false,
      AggregationKind.NONE_LITERAL, "owner", 1, 1), "aggregation__Association");
    entity.createAssociation(false, AggregationKind.NONE_LITERAL, "parent=street", 1, 1, other, false,
      AggregationKind.NONE_LITERAL, "child=id", 0, -1).setName("fk");
    stereotyped(draftPackage.createOwnedClass("Text", false), "domain_definition__Class");
    Class facade = stereotyped(draftPackage.createOwnedClass("Service", false), "facade__Class");
    Operation operation = stereotyped(facade.createOwnedOperation("find", null, null, entity),
      "wmdpactivity__Operation");
    stereotyped(operation.createOwnedParameter("p1", entity), "default__Parameter");
    resource.save(null);

    model = (Model) UMLModeler.openModelResource(file.getLocation().toOSString());
    pkg = model.getNestedPackage("pkg");
    svrString = (PrimitiveType) pkg.getOwnedType("SVR_STRING");
    svrBlob = (PrimitiveType) pkg.getOwnedType("SVR_BLOB");
    person = (Class) pkg.getOwnedType("Person");
    address = (Class) pkg.getOwnedType("Address");
    text = (Class) pkg.getOwnedType("Text");
    service = (Class) pkg.getOwnedType("Service");
    find = service.getOwnedOperation("find", null, null);
    foreignKey = (Association) pkg.getOwnedType("fk");
  }

  @After
  public void closeDialogs() {
    for (Shell shell : Display.getCurrent().getShells()) {
      if (!shell.isDisposed() && shell != PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()) {
        shell.close();
      }
    }
    flush();
  }

  private static <T extends Element> T stereotyped(T element, String stereotype) {
    element.applyStereotype(element.getApplicableStereotype("Norvora::" + stereotype));
    return element;
  }

  /** A resource set that reads and writes models as the host does. */
  protected static ResourceSet resourceSet() {
    ResourceSet resourceSet = new ResourceSetImpl();
    resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("emx", UMLResource.Factory.INSTANCE);
    return resourceSet;
  }

  protected static URI uri(IFile modelFile) {
    return URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true);
  }

  /** The model as it is on disk. */
  protected Model saved() {
    return (Model) resourceSet().getResource(uri(file), true).getContents().get(0);
  }

  /** Selects the element in Project Explorer and gives back the explorer's selection. */
  protected static ISelection select(EObject element) {
    UMLNavigatorUtil.navigateToModelerNavigator(Collections.singletonList(element));
    flush();
    return explorer().getCommonViewer().getSelection();
  }

  /** Runs the change as a command on the model's editing domain, as the host does. */
  protected static void change(EObject element, Runnable change) {
    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(element);
    domain.getCommandStack().execute(new RecordingCommand(domain, "change") {
      protected void doExecute() {
        change.run();
      }
    });
  }

  protected static CommonNavigator explorer() {
    return (CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
      .findView("org.eclipse.ui.navigator.ProjectExplorer");
  }

  /** Runs the menu action of that id, as plugin.xml contributes it, on the element. */
  protected static void runAction(String id, EObject element) throws Exception {
    ISelection selection = select(element);
    IObjectActionDelegate action = null;
    for (IConfigurationElement contribution : Platform.getExtensionRegistry()
      .getConfigurationElementsFor("org.eclipse.ui.popupMenus")) {
      for (IConfigurationElement candidate : contribution.getChildren("action")) {
        if (("norvora.ide.modeling.rsm.popup.actions." + id).equals(candidate.getAttribute("id"))) {
          action = (IObjectActionDelegate) candidate.createExecutableExtension("class");
        }
      }
    }
    assertNotNull(id, action);
    action.setActivePart(null, explorer());
    action.selectionChanged(null, selection);
    action.run(null);
    flush();
    checkDrivers();
  }

  /**
   * Once a shell whose title holds that text opens, hands it to the driver; a driver's failure
   * closes the shell and is thrown by checkDrivers.
   */
  protected static void onShell(final String title, final Consumer<Shell> driver) {
    final Display display = Display.getCurrent();
    display.timerExec(100, new Runnable() {
      private int tries;

      public void run() {
        for (Shell shell : display.getShells()) {
          if (shell.isVisible() && shell.getText().contains(title)) {
            try {
              driver.accept(shell);
            } catch (Throwable e) {
              stDriverError = e;
              shell.close();
            }
            return;
          }
        }
        if (++tries < 100) {
          display.timerExec(100, this);
        } else {
          stDriverError = new AssertionError("No shell " + title + " opened");
          for (Shell shell : display.getShells()) {
            if (shell.getParent() != null) {
              shell.close();
            }
          }
        }
      }
    });
  }

  protected static void checkDrivers() {
    Throwable error = stDriverError;
    stDriverError = null;
    if (error instanceof Error) {
      throw (Error) error;
    }
    if (error != null) {
      throw new RuntimeException(error);
    }
  }

  /** Presses the button of that label in the shell. */
  protected static void press(Shell shell, String label) {
    Button button = widget(shell, Button.class, b -> label.equals(b.getText().replace("&", "")));
    assertNotNull(label, button);
    button.notifyListeners(SWT.Selection, new Event());
  }

  /** The first widget of that kind under the control, depth first, that the test accepts. */
  @SuppressWarnings("unchecked")
  protected static <T extends Widget> T widget(Control root, java.lang.Class<T> kind,
    java.util.function.Predicate<T> test) {
    if (kind.isInstance(root) && test.test((T) root)) {
      return (T) root;
    }
    if (root instanceof Composite) {
      for (Control child : ((Composite) root).getChildren()) {
        T found = widget(child, kind, test);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  protected static void flush() {
    while (Display.getCurrent().readAndDispatch()) {
      // Runs the pending UI events.
    }
  }

  /** The parameter of that name of the operation. */
  protected static Parameter parameter(Operation operation, String name) {
    return operation.getOwnedParameter(name, null);
  }
}
