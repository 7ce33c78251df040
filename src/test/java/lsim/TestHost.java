package lsim;

import dispatcher.application.DispatcherAPI;

import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import lsim.test.TestDispatcherHandler;

/**
 * The dispatcher side of a test: a TestDispatcherHandler given, as a host gives it, a logger
 * manager and a dispatcher API, both doing nothing, with no address resolver.
 */
public class TestHost {

	/**
	 * Builds a TestDispatcherHandler wired to a LoggerManager and a DispatcherAPI that both do
	 * nothing.
	 */
	public static TestDispatcherHandler dispatcherHandler() {
		TestDispatcherHandler disp = new TestDispatcherHandler();
		disp.setLoggerManager(new LoggerManager() {
			public void log(String s, String t, String n, int i, long time, Level l, String m) {
			}

			public void endLogging() {
			}
		});
		disp.setDispatcher(new DispatcherAPI() {
			public void startApplication() {
			}

			public void finishApplication(String id) {
			}

			public void answerMessage(String session, Object mes) {
			}

			public String getIPofAddressResolver() {
				return null;
			}

			public int getPortOfAddressResolver() {
				return 0;
			}
		});
		return disp;
	}
}
