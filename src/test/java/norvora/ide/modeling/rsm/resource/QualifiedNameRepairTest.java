package norvora.ide.modeling.rsm.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.xtools.modeler.ui.UMLModeler;

import norvora.ide.modeling.rsm.Activator;
import norvora.ide.modeling.rsm.WorkbenchTest;
import norvora.ide.modeling.rsm.preference.BrokenReferenceResolution;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.emf.core.util.EObjectUtil;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.Test;

/**
 * The host asks the repair provider for references that no longer resolve.
 */
public class QualifiedNameRepairTest extends WorkbenchTest {

  /** A reference to a lost ID points again at the element of the mapped name. */
  @Test
  public void hostRepairsBrokenReferenceThroughMap() throws Exception {
    Class unique = unique();
    useMap("lost-id=" + unique.getName() + "\n");
    IFile other = project.getFile("other.emx");
    Resource resource = resourceSet().createResource(uri(other));
    Model draft = UMLFactory.eINSTANCE.createModel();
    draft.setName("Other");
    resource.getContents().add(draft);
    Class user = draft.createOwnedClass("User", false);
    Type lost = UMLFactory.eINSTANCE.createClass();
    ((InternalEObject) lost).eSetProxyURI(uri(file).appendFragment("lost-id"));
    user.createOwnedAttribute("owner", lost);
    resource.save(null);

    Model opened = (Model) UMLModeler.openModelResource(other.getLocation().toOSString());
    Type repaired = ((Class) opened.getOwnedType("User")).getOwnedAttribute("owner", null).getType();
    assertSame(unique, repaired);
  }

  /** fixID answers null without a map and for unmapped IDs, and the element's ID for a mapped one. */
  @Test
  public void fixIdUsesTheMap() throws Exception {
    QualifiedNameRepair repair = new QualifiedNameRepair();
    useMap(null);
    assertNull(repair.fixID(uri(file), Collections.singleton("a")));
    Class unique = unique();
    useMap("a=pkg::" + unique.getName() + "\nempty=\n");
    Set<String> ids = new HashSet<String>(java.util.Arrays.asList("a", "b", "empty"));
    assertEquals(Collections.singletonMap("a", EObjectUtil.getID(unique)), repair.fixID(uri(file), ids));
    assertNull(repair.fixID(uri(file), Collections.singleton("b")));
  }

  /** Only .emx and .efx models are provided for, in any letter case. */
  @Test
  public void providesModelsOnly() {
    QualifiedNameRepair repair = new QualifiedNameRepair();
    assertTrue(repair.provides(URI.createURI("platform:/resource/p/m.emx")));
    assertTrue(repair.provides(URI.createURI("file:/m.EFX")));
    assertFalse(repair.provides(URI.createURI("platform:/resource/p/m.uml")));
    assertFalse(repair.provides(URI.createURI("platform:/resource/p/m")));
    assertFalse(repair.provides(null));
  }

  /** A class whose name no other project's model holds, so that the index finds only it. */
  private Class unique() {
    Class[] created = new Class[1];
    change(pkg, () -> created[0] = pkg.createOwnedClass("Unique" + project.getName(), false));
    return created[0];
  }

  /** Points the preference at a new map file with that content, or at none. */
  private static void useMap(String content) throws Exception {
    Activator.getDefault().getPreferenceStore().setValue(BrokenReferenceResolution.kBrokenReferenceMapLocation, "");
    if (content != null) {
      File map = Files.createTempFile("map", ".properties").toFile();
      Files.write(map.toPath(), content.getBytes("ISO-8859-1"));
      Activator.getDefault().getPreferenceStore()
        .setValue(BrokenReferenceResolution.kBrokenReferenceMapLocation, map.getAbsolutePath());
    }
  }
}
