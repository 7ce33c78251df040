package lsim;

import dispatcher.application.ApplicationHandler;
import dispatcher.application.DispatcherAPI;
import dispatcher.application.ExceptionManager;

import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import java.io.File;
import java.io.IOException;

import lsim.application.ApplicationManager;
import lsim.coordinator.LSimCoordinatorImplementation;
import lsim.messages.FBMessage;
import lsim.utils.SyncBuffer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Runs as a thread so the application named in eraseIt.xml is loaded off the dispatcher's calling
 * thread; messages are routed into the attached LSimImplementation.
 */
public class LSimDispatcherHandler extends Thread implements ApplicationHandler {

	private DispatcherAPI disp;
	private ElementType element_type;

	private LSimImplementation lsim;
	private SyncBuffer buffer;
	private SyncBuffer aux;

	private ExceptionManager exceptionManager;
	private LoggerManager loggerManager;

	private Boolean is_alive = false;

	private Object lock = new Object();

	public LSimDispatcherHandler() {
		super();
		aux = new SyncBuffer();
		this.is_alive = false;

	}

	@Override
	public void setDispatcher(DispatcherAPI disp) {
		this.disp = disp;

	}

	@Override
	public DispatcherAPI getDispatcher() {
		return this.disp;

	}

	public void messageRecived(Object mes) {

		System.out.println("[" + (lsim == null ? null : lsim.getClass().getName()) + "]" + mes.toString());

		// Only when the attached object's runtime class is exactly
		// lsim.coordinator.LSimCoordinatorImplementation are messages tried as FBMessage status requests; a
		// failed cast or call is swallowed and the message goes on to normal routing.
		if (lsim != null && lsim.getClass().getName().equals("lsim.coordinator.LSimCoordinatorImplementation")) {
			try {
				FBMessage fb = (FBMessage) mes;
				((LSimCoordinatorImplementation) lsim).answerStatusRequest(fb);
				return;
			} catch (Exception e) {
			}
		}

		// Until setLsim assigns buffer, messages go to aux so none are lost; setLsim replays them
		// in arrival order. Both run under aux's lock, so no message falls between the two.
		synchronized (aux) {
			if (buffer == null)
				aux.addObject(mes);

			else
				lsim.message(mes);
		}

	}

	@Override
	public void messageRecived(String session, Object mes) {
		messageRecived(mes);
	}

	@Override
	public boolean alive() {
		// Reports alive while no LSim layer is attached, so the dispatcher does not treat the
		// startup period as termination.
		if (lsim == null)
			return true;
		return lsim.isRunning();
	}

	@Override
	public void waitWhileAlive() {

		// Blocks until stopApp clears is_alive under the same lock; an interrupt is printed and
		// the wait resumes rather than returning early.
		synchronized (lock) {
			while (is_alive) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					System.err.println(e.getMessage());
				}
			}
		}
	}

	public void start(Object obj) throws Exception {
		this.start();
		// Set after the thread starts, so a stopApp arriving in between can be overwritten and
		// leave waitWhileAlive blocking until exit.
		is_alive = true;

	}

	/*
	 * El dispatcher cridara a aquest metode per indicar a lSim que ha d'acabar
	 */
	@Override
	public void stopApp() {

		synchronized (lock) {
			is_alive = false;
			lock.notifyAll();
		}
		// Exits the JVM right after waking waiters, so code after waitWhileAlive may not get to
		// run.
		Runtime.getRuntime().exit(0);

	}

	@Override
	public void run() {
		try {
			// One second pause before reading the configuration file and loading the application
			// class.
			Thread.sleep(1000);
			SAXBuilder builder = new SAXBuilder();
			// Do not resolve external entities from the configuration file
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(new File("eraseIt.xml"));
			Element root = doc.getRootElement();
			// String.valueOf turns a missing element into the text "null", which then fails as
			// ClassNotFoundException.
			String applicationCode = String.valueOf(root.getChildText("classNameComponent"));
			System.out.println("Execute code " + applicationCode);
			// The class named in the file must have a public no-argument constructor and implement
			// ApplicationManager; failures are only printed and the thread ends.
			ApplicationManager app = (ApplicationManager) Class.forName(applicationCode).newInstance();
			app.start(this);

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public LSimImplementation getLsim() {
		return lsim;
	}

	/**
	 * Assigning buffer switches messageRecived from queuing in aux to direct delivery; aux is
	 * replayed under the same lock and never cleared.
	 */
	public void setLsim(LSimImplementation lsimImplementation) {
		synchronized (aux) {
			lsim = lsimImplementation;
			buffer = lsimImplementation.getMessages();
			for (int i = 0; i < aux.getList().size(); i++) {
				lsimImplementation.message(aux.getList().get(i));
			}
		}

	}

	@Override
	public void startDispatcher() {
		disp.startApplication();

	}

	@Override
	public ElementType getElementType() {
		return this.element_type;
	}

	@Override
	public void setElementType(ElementType _element_type) {
		this.element_type = _element_type;

	}

	@Override
	public void setExceptionManager(ExceptionManager exceptionManager) {
		this.exceptionManager = exceptionManager;

	}

	@Override
	public ExceptionManager getExceptionManager() {
		return this.exceptionManager;
	}

	@Override
	public void setLoggerManager(LoggerManager loggerManager) {
		this.loggerManager = loggerManager;

	}

	@Override
	public LoggerManager getLoggerManager() {
		return this.loggerManager;
	}

	@Override
	public void unassignPort() {
	}

	@Override
	public String getIPofAddressResolver() {
		return this.disp.getIPofAddressResolver();
	}

	@Override
	public int getPortOfAddressResolver() {
		return this.disp.getPortOfAddressResolver();
	}

}
