/*
 * Stand-in for the host modeler's UMLModeler (which no registry serves): one editing domain for
 * the workspace's UML models. Models (.emx) and fragments (.efx) are read and written as UML2
 * XMI; a model that is opened gets the host's "Default" profile, and its references into other
 * models that no longer resolve are handed to the registered repair providers.
 */
package com.ibm.xtools.modeler.ui;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature.Setting;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.resource.UMLResource;

public final class UMLModeler {

  private static final String kExtensionPrefix = "host.standin.";

  private static TransactionalEditingDomain stDomain;

  private static final Map<Resource, Integer> stOpenCounts = new HashMap<Resource, Integer>();

  private UMLModeler() {
  }

  /** The one editing domain of the workspace's UML models. */
  public static synchronized TransactionalEditingDomain getEditingDomain() {
    if (stDomain == null) {
      stDomain = new TransactionalEditingDomain();
      Map<String, Object> factories = stDomain.getResourceSet().getResourceFactoryRegistry()
        .getExtensionToFactoryMap();
      factories.put("emx", UMLResource.Factory.INSTANCE);
      factories.put("efx", UMLResource.Factory.INSTANCE);
    }
    return stDomain;
  }

  /**
   * Loads the model at that file system path, or hands back the one already loaded. Each open is
   * matched by a close.
   */
  public static synchronized Element openModelResource(String path) throws IOException {
    IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(path));
    URI uri = file != null ? URI.createPlatformResourceURI(file.getFullPath().toString(), true)
      : URI.createFileURI(path);
    ResourceSet resourceSet = getEditingDomain().getResourceSet();
    Resource resource = resourceSet.getResource(uri, false);
    if (resource == null) {
      resource = resourceSet.createResource(uri);
    }
    if (!resource.isLoaded()) {
      try {
        resource.load(null);
      } catch (IOException e) {
        resourceSet.getResources().remove(resource);
        throw e;
      }
      if (resource.getContents().isEmpty() || !(resource.getContents().get(0) instanceof Element)) {
        resource.unload();
        resourceSet.getResources().remove(resource);
        throw new IOException("No UML model in " + path);
      }
      Element root = (Element) resource.getContents().get(0);
      Profile profile = getProfile(resourceSet, "Default");
      if (root instanceof Package && profile != null && ((Package) root).getAppliedProfile("Default") == null) {
        ((Package) root).applyProfile(profile);
      }
      repairReferences(resource);
      resource.setTrackingModification(true);
    }
    Integer count = stOpenCounts.get(resource);
    stOpenCounts.put(resource, count == null ? 1 : count + 1);
    return (Element) resource.getContents().get(0);
  }

  /** Closes one open of the model; the model is unloaded when nothing holds it open. */
  public static synchronized void closeModelResource(Element root) {
    Resource resource = root.eResource();
    Integer count = stOpenCounts.get(resource);
    if (count != null && count > 1) {
      stOpenCounts.put(resource, count - 1);
      return;
    }
    stOpenCounts.remove(resource);
    if (resource != null) {
      resource.unload();
      getEditingDomain().getResourceSet().getResources().remove(resource);
    }
  }

  /**
   * The profile of that name among those registered through the extension point
   * host.standin.profiles, loaded into the resource set; null if none is.
   */
  public static Profile getProfile(ResourceSet resourceSet, String name) {
    for (IConfigurationElement element : Platform.getExtensionRegistry()
      .getConfigurationElementsFor(kExtensionPrefix + "profiles")) {
      URI uri = URI.createPlatformPluginURI(element.getContributor().getName() + "/"
        + element.getAttribute("path"), true);
      Resource resource = resourceSet.getResource(uri, true);
      for (EObject content : resource.getContents()) {
        if (content instanceof Profile && name.equals(((Profile) content).getName())) {
          return (Profile) content;
        }
      }
    }
    return null;
  }

  /**
   * Gathers the IDs of the references into other models that do not resolve, asks each provider
   * that provides for the target URI to fix them, and points each reference at the new ID.
   */
  private static void repairReferences(Resource resource) {
    Map<EObject, Collection<Setting>> broken = EcoreUtil.UnresolvedProxyCrossReferencer.find(resource);
    Map<URI, Set<String>> brokenIDs = new LinkedHashMap<URI, Set<String>>();
    for (EObject proxy : broken.keySet()) {
      URI proxyURI = ((InternalEObject) proxy).eProxyURI();
      String extension = proxyURI.fileExtension();
      if ("emx".equalsIgnoreCase(extension) || "efx".equalsIgnoreCase(extension)) {
        URI target = proxyURI.trimFragment();
        if (!brokenIDs.containsKey(target)) {
          brokenIDs.put(target, new TreeSet<String>());
        }
        brokenIDs.get(target).add(proxyURI.fragment());
      }
    }
    if (brokenIDs.isEmpty()) {
      return;
    }
    for (IConfigurationElement element : Platform.getExtensionRegistry()
      .getConfigurationElementsFor(kExtensionPrefix + "repairReferencesProviders")) {
      IRepairReferencesProvider provider;
      try {
        provider = (IRepairReferencesProvider) element.createExecutableExtension("class");
      } catch (CoreException e) {
        Platform.getLog(UMLModeler.class).log(e.getStatus());
        continue;
      }
      for (Map.Entry<URI, Set<String>> entry : brokenIDs.entrySet()) {
        if (!provider.provides(entry.getKey())) {
          continue;
        }
        Map<String, String> fixed = provider.fixID(entry.getKey(), entry.getValue());
        if (fixed == null) {
          continue;
        }
        for (EObject proxy : broken.keySet()) {
          URI proxyURI = ((InternalEObject) proxy).eProxyURI();
          String newID = fixed.get(proxyURI.fragment());
          if (newID != null && proxyURI.trimFragment().equals(entry.getKey())) {
            ((InternalEObject) proxy).eSetProxyURI(entry.getKey().appendFragment(newID));
          }
        }
        entry.getValue().removeAll(fixed.keySet());
      }
    }
  }
}
