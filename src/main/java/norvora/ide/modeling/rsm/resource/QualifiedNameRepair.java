/*
 * Repairs broken element references in .emx and .efx models by mapping each broken ID, through a
 * properties file named in the plug-in preferences, to a UML qualified name. That name is looked
 * up in the model index, and the found element's ID replaces the broken one. fixID first calls
 * init, which loads or reuses the map, then calls findValue once per broken ID. The map and its
 * location are static, so every instance shares one cached copy, which is reread only when the
 * preference path changes.
 */
package norvora.ide.modeling.rsm.resource;

import com.ibm.xtools.emf.index.search.IIndexSearchManager;
import com.ibm.xtools.emf.index.search.IndexContext;
import com.ibm.xtools.emf.index.search.IndexException;
import com.ibm.xtools.modeler.ui.IRepairReferencesProvider;
import com.ibm.xtools.modeler.ui.UMLModeler;

import norvora.ide.modeling.rsm.Activator;
import norvora.ide.modeling.rsm.preference.BrokenReferenceResolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.emf.common.util.URI;
import org.eclipse.gmf.runtime.emf.core.util.EObjectUtil;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLPackage;

public class QualifiedNameRepair implements IRepairReferencesProvider {
  /**
   * Keys are broken IDs and values are qualified names, such as "a::b::C".
   */
  private static Properties stQualifiedNameMap = new Properties();
  /** The location that stQualifiedNameMap was read from. */
  private static String stMapLocation;
  private static final String kSeparator = "::"; //$NON-NLS-1$

  /**
   * Returns null instead of an empty map when no map path is set, when the file could not be read,
   * or when no ID resolved; only resolved IDs become keys.
   */
  public Map<String, String> fixID(URI uri, Set<String> brokenIDs) {
    init();
    // Nothing to repair
    if (stQualifiedNameMap.isEmpty()) {
      return null;
    }

    Map<String, String> returnValues = new HashMap<String, String>();
    for (String brokenID : brokenIDs) {
      String resolvedID = findValue(uri, brokenID);
      if (resolvedID != null) {
        returnValues.put(brokenID, resolvedID);
      }
    }
    if (returnValues.size() == 0) {
      return null;
    }
    return returnValues;
  }

  /**
   * An empty preference clears the map, which makes fixID return null.
   */
  private void init() {
    IPreferencesService service = Platform.getPreferencesService();
    String mapLocation = service.getString(
      "norvora.ide.modeling.rsm", BrokenReferenceResolution.kBrokenReferenceMapLocation, "", null); //$NON-NLS-1$ //$NON-NLS-2$

    if ("".equals(mapLocation)) { //$NON-NLS-1$
      stQualifiedNameMap = new Properties();
      return;
    } else if (!stQualifiedNameMap.isEmpty() && mapLocation.equals(stMapLocation)) {
      return;
    } else {
      // A map from another location is dropped before the new one is read.
      stQualifiedNameMap = new Properties();
      // The location is recorded before loading, so a failed load leaves an empty map for that
      // path; the empty map forces a retry next time.
      stMapLocation = mapLocation;
      try (FileInputStream in = new FileInputStream(new File(mapLocation))) {
        stQualifiedNameMap.load(in);
      } catch (FileNotFoundException e) {
        Activator.getDefault().getLog().log(
          new Status(Status.ERROR, "norvora.ide.modeling.rsm", "The qualified name map " + mapLocation + " could not be found")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      } catch (IOException e) {
        Activator.getDefault().getLog().log(
          new Status(Status.ERROR, "norvora.ide.modeling.rsm", "The qualified name map " + mapLocation + " could not be found")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      }
    }
  }

  private String findValue(URI uri, String brokenID) {
    String qualifiedName = stQualifiedNameMap.getProperty(brokenID);
    if (qualifiedName == null || "".equals(qualifiedName)) { //$NON-NLS-1$
      return null;
    } else {
      IndexContext context = IndexContext.createDefaultContext(
        UMLModeler.getEditingDomain().getResourceSet());
      context.getOptions().put("RESOLVE_PROXIES", Boolean.TRUE); //$NON-NLS-1$
      String elementName = qualifiedName;
      // The check uses > 0, so a name that starts with "::" is searched as given. For "a::b::C",
      // lastIndexOf returns 4, and 4 + 2 = 6 yields "C".
      if (qualifiedName.indexOf(kSeparator) > 0) {
        // Search by the simple name; the full qualified name is matched below
        elementName = qualifiedName.substring(
          qualifiedName.lastIndexOf(kSeparator) + kSeparator.length());
      }
      Collection<NamedElement> results = new ArrayList<NamedElement>();
      // An index failure counts as no match for this ID rather than aborting the whole repair.
      try {
        results = IIndexSearchManager.INSTANCE.findEObjects(
          context, elementName, false, null, UMLPackage.Literals.NAMED_ELEMENT,
          null);
      } catch (IndexException e) {
        return null;
      }
      for (NamedElement result : results) {
        // A result matches when its qualified name is the mapped name or ends with "::" and the
        // mapped name, so "b::C" also matches "a::b::C" but not "a::xb::C". The first match in
        // search order wins.
        if (result.getQualifiedName().equals(qualifiedName)
          || result.getQualifiedName().endsWith(kSeparator + qualifiedName)) {
          return EObjectUtil.getID(result);
        }
      }
    }
    return null;
  }

  public URI fixURI(URI uri) {
    // Don't support
    return null;
  }

  /**
   * Matches the extension case-insensitively, so "Model.EMX" returns true; a null URI or a URI
   * with no extension returns false.
   */
  public boolean provides(URI uri) {
    if (uri != null && uri.fileExtension() != null) {
      if ("emx".equalsIgnoreCase(uri.fileExtension()) //$NON-NLS-1$
          || "efx".equalsIgnoreCase(uri.fileExtension())) { //$NON-NLS-1$
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }
}
