/*
 * Handler that ignores its argument and always returns null.
 */
package lsim.application.handler;

public class DummyHandler implements Handler {

    @Override
    public Object execute(Object obj) {
        return null;
    }

}
