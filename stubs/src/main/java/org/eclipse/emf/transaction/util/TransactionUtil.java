/*
 * Stand-in for EMF Transaction's TransactionUtil: finds the editing domain of a model element.
 */
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class TransactionUtil {

  private TransactionUtil() {
  }

  /** The domain whose resource set holds the element, or null. */
  public static TransactionalEditingDomain getEditingDomain(EObject eObject) {
    EditingDomain domain = eObject == null ? null : AdapterFactoryEditingDomain.getEditingDomainFor(eObject);
    return domain instanceof TransactionalEditingDomain ? (TransactionalEditingDomain) domain : null;
  }
}
