/*
 * Declares a class with no fields or methods.
 */
package lsim.net;

public class SendMulticast {
}
