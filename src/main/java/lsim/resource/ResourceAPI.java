/*
 * Declares a class with no fields or methods.
 */
package lsim.resource;

public class ResourceAPI {
}
