/*
 * Stand-in for the host's model index context: the resource set that found elements are loaded
 * into, and the options of the search.
 */
package com.ibm.xtools.emf.index.search;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.resource.ResourceSet;

public class IndexContext {

  private final ResourceSet resourceSet;

  private final Map<String, Object> options = new HashMap<String, Object>();

  private IndexContext(ResourceSet resourceSet) {
    this.resourceSet = resourceSet;
  }

  /** A context over the whole workspace that loads into that resource set. */
  public static IndexContext createDefaultContext(ResourceSet resourceSet) {
    return new IndexContext(resourceSet);
  }

  public Map<String, Object> getOptions() {
    return options;
  }

  public ResourceSet getResourceSet() {
    return resourceSet;
  }
}
