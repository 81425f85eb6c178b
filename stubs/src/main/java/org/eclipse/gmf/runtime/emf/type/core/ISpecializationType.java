/*
 * Stand-in for the GMF runtime's specialization type: an element type narrowed by a matcher.
 */
package org.eclipse.gmf.runtime.emf.type.core;

public interface ISpecializationType extends IElementType {

  /** Tells whether a model element is of this type. */
  IElementMatcher getMatcher();
}
