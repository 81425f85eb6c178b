/*
 * Runs each creation menu action on a package or class through the contributed plugin.xml action,
 * then checks the created member's stereotype, the explorer's selection and the saved file.
 */
package norvora.ide.modeling.rsm.popup.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.xtools.uml.navigator.factory.UMLNavigatorWrapperFactory;

import norvora.ide.modeling.rsm.WorkbenchTest;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.junit.Test;

/**
 * The menu actions create a stereotyped element in the selected element, save it, and
 * show it selected in the explorer.
 */
public class StereotypeCreationTest extends WorkbenchTest {

  @Test
  public void menuActionsCreateStereotypedElements() throws Exception {
    // The expected default names count up within one container, Class1 to Class4 in the package,
    // so these checks depend on running in this order.
    check("createRDO", pkg, "rdo__Class", "Class1");
    check("createRest", pkg, "rest__Class", "Class2");
    check("createStruct", pkg, "struct__Class", "Class3");
    check("createWSInbound", pkg, "wsinbound__Class", "Class4");
    check("createReadOperation", person, "read__Operation", "Operation1");
    check("createRemoveOperation", person, "remove__Operation", "Operation2");
  }

  private void check(String action, Namespace container, String stereotype, String name) throws Exception {
    runAction(action, container);
    NamedElement created = container.getOwnedMember(name);
    assertNotNull(action, created);
    assertEquals(stereotype, created.getAppliedStereotypes().get(0).getName());
    // The explorer's selection holds the navigator's wrapper for an element, so the comparison is
    // made against the wrapper factory's viewer element, not the UML element.
    assertEquals(UMLNavigatorWrapperFactory.getInstance().getViewerElement(created),
      ((IStructuredSelection) explorer().getCommonViewer().getSelection()).getFirstElement());
    // Finds the container in a fresh load of the file by its URI fragment, so this passes only if
    // the creation was saved to disk.
    Element onDisk = ((Namespace) saved().eResource().getEObject(container.eResource().getURIFragment(container)))
      .getOwnedMember(name);
    assertNotNull(onDisk.getAppliedStereotype("Norvora::" + stereotype));
  }
}
