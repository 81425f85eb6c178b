/*
 * Stand-in for EMF Transaction's editing domain, which no registry serves for this platform: one
 * command stack over one resource set. When a command ends, the changed UML models (.emx, .efx)
 * are saved, so that the change is on disk.
 */
package org.eclipse.emf.transaction;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;

public class TransactionalEditingDomain extends AdapterFactoryEditingDomain {

  private final Object lock = new Object();

  public TransactionalEditingDomain() {
    super(new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE),
      new BasicCommandStack());
    resourceSet = new DomainResourceSet();
    getCommandStack().addCommandStackListener(new CommandStackListener() {
      public void commandStackChanged(java.util.EventObject event) {
        saveModels();
      }
    });
  }

  /** Runs the runnable while no other reader or writer of this domain runs. */
  public void runExclusive(Runnable runnable) throws InterruptedException {
    synchronized (lock) {
      runnable.run();
    }
  }

  /** Saves every loaded model that a command has changed. */
  void saveModels() {
    synchronized (lock) {
      for (Resource resource : new ArrayList<Resource>(resourceSet.getResources())) {
        String extension = resource.getURI().fileExtension();
        if (resource.isModified() && ("emx".equalsIgnoreCase(extension) || "efx".equalsIgnoreCase(extension))) {
          try {
            resource.save(null);
            resource.setModified(false);
          } catch (IOException e) {
            throw new WrappedException(e);
          }
        }
      }
    }
  }

  private final class DomainResourceSet extends ResourceSetImpl implements IEditingDomainProvider {

    public EditingDomain getEditingDomain() {
      return TransactionalEditingDomain.this;
    }
  }
}
