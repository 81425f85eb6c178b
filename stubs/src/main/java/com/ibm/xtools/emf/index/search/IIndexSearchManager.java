/*
 * Stand-in for the host's model index search: finds elements by name in the workspace's models.
 */
package com.ibm.xtools.emf.index.search;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public interface IIndexSearchManager {

  IIndexSearchManager INSTANCE = new IndexSearchManager();

  /**
   * The elements of that metaclass whose name (or the given feature) is that value, in the
   * workspace's .emx and .efx models, loaded into the context's resource set, in the order of
   * their files' paths and then of the models' contents.
   */
  <T extends EObject> Collection<T> findEObjects(IndexContext context, String name, boolean caseSensitive,
    EStructuralFeature feature, EClass type, IProgressMonitor monitor) throws IndexException;
}
