/*
 * Stand-in for the host modeler's API (which no registry serves): a provider that the host asks
 * to repair references into another model that no longer resolve. Providers register through
 * the extension point host.standin.repairReferencesProviders.
 */
package com.ibm.xtools.modeler.ui;

import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;

public interface IRepairReferencesProvider {

  /** Whether this provider repairs references into the resource of that URI. */
  boolean provides(URI uri);

  /** Maps each broken ID that it can repair to the ID that replaces it; null if none. */
  Map<String, String> fixID(URI uri, Set<String> brokenIDs);

  /** The URI that replaces a broken one, or null. */
  URI fixURI(URI uri);
}
