/*
 * Stand-in for the GMF runtime's ICommand: here, an EMF command run on an editing domain's stack.
 */
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.emf.common.command.Command;

public interface ICommand extends Command {
}
