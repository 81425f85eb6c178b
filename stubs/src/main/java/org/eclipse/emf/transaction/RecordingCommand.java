/*
 * Stand-in for EMF Transaction's RecordingCommand: the changes that doExecute makes to the
 * domain's models are recorded (EMF's ChangeCommand), so the command can be undone.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.edit.command.ChangeCommand;

public abstract class RecordingCommand extends ChangeCommand {

  public RecordingCommand(TransactionalEditingDomain domain, String label) {
    super(domain.getResourceSet());
    setLabel(label);
  }

  @Override
  protected abstract void doExecute();
}
