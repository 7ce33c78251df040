package edu.garvenex.dpcs.lsim.commons.parameters;

/**
 * Initial parameters for the workers of a deployment (not used yet by the coordinator).
 */
public class WorkersParameters {
}
