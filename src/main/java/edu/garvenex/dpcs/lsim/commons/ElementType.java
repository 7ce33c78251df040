package edu.garvenex.dpcs.lsim.commons;

/**
 * The kinds of element an experiment is made of.
 */
public enum ElementType {
	/**
	 * An element is exactly one of these three kinds.
	 */
	WORKER, COORDINATOR, EVALUATOR
}
