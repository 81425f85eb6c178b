/*
 * Stand-in for the host's model index search. There is no index: every .emx and .efx file of the
 * workspace is read into the context's resource set and searched.
 */
package com.ibm.xtools.emf.index.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

class IndexSearchManager implements IIndexSearchManager {

  @SuppressWarnings("unchecked")
  public <T extends EObject> Collection<T> findEObjects(IndexContext context, String name, boolean caseSensitive,
    EStructuralFeature feature, EClass type, IProgressMonitor monitor) throws IndexException {
    final List<IFile> files = new ArrayList<IFile>();
    try {
      ResourcesPlugin.getWorkspace().getRoot().accept(resource -> {
        String extension = resource.getFileExtension();
        if (resource.getType() == IResource.FILE
          && ("emx".equalsIgnoreCase(extension) || "efx".equalsIgnoreCase(extension))) {
          files.add((IFile) resource);
        }
        return true;
      });
    } catch (CoreException e) {
      throw new IndexException(e.getMessage(), e);
    }
    Collections.sort(files, Comparator.comparing(file -> file.getFullPath().toString()));

    List<T> found = new ArrayList<T>();
    for (IFile file : files) {
      Resource resource;
      try {
        resource = context.getResourceSet()
          .getResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
      } catch (RuntimeException e) {
        throw new IndexException("The model " + file.getFullPath() + " could not be read", e);
      }
      for (Iterator<EObject> it = resource.getAllContents(); it.hasNext();) {
        EObject candidate = it.next();
        if (!type.isInstance(candidate)) {
          continue;
        }
        EStructuralFeature nameFeature = feature != null ? feature
          : candidate.eClass().getEStructuralFeature("name");
        Object value = nameFeature == null ? null : candidate.eGet(nameFeature);
        if (value != null && (caseSensitive ? name.equals(value) : name.equalsIgnoreCase(value.toString()))) {
          found.add((T) candidate);
        }
      }
    }
    return found;
  }
}
