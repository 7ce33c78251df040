/*
 * STAND-IN for the launcher server that deploys an experiment on other machines (outside code that
 * cannot be had here): it deploys every element on this machine instead. See README.md,
 * "Stand-ins".
 */
package launcher;

import dispatcher.application.MessageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lsim.application.ApplicationInformation;
import lsim.messages.FBMessage;
import lsim.messages.coordinator.ConfigurationCoordinator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * "java launcher.Launcher SPEC WORK_FOLDER": writes a folder with an eraseIt.xml for the
 * coordinator, each worker and each evaluator of the spec under WORK_FOLDER, starts a dispatcher
 * JVM for each (with this JVM's classpath) on a free loopback port, sends the coordinator its
 * ConfigurationCoordinator and one status request, prints what every element prints, and exits
 * with 0 only if every element ended with 0.
 */
public class Launcher {

	private static final String HOST = "localhost";
	private static final long PORT_WAIT_MILLIS = 60000;

	private final File work;
	private final Map<String, Process> processes = new LinkedHashMap<String, Process>();
	private final List<Thread> printers = new ArrayList<Thread>();

	private Launcher(File work) {
		this.work = work;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java launcher.Launcher SPEC WORK_FOLDER");
			System.exit(2);
		}
		Launcher launcher = new Launcher(new File(args[1]));
		try {
			System.exit(launcher.run(new File(args[0])));
		} catch (Exception e) {
			launcher.processes.values().forEach(Process::destroy);
			throw e;
		}
	}

	private int run(File specFile) throws Exception {
		String spec = new String(Files.readAllBytes(specFile.toPath()), StandardCharsets.UTF_8);
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element root = builder.build(new StringReader(spec)).getRootElement();
		String submissionId = root.getChildText("submissionId") != null ? root.getChildText("submissionId")
				: root.getChildText("experimentId");

		ConfigurationCoordinator conf = new ConfigurationCoordinator();
		Element coordinator = root.getChild("Coordinators");
		String coordinatorId = "C_0";
		List<ApplicationInformation> coordinators = new ArrayList<ApplicationInformation>();
		coordinators.add(deploy("coordinator", coordinator.getChildText("class"), coordinatorId, 0, List.of()));
		conf.setCoordinators(coordinators);

		List<String> workerTypes = new ArrayList<String>();
		List<List<ApplicationInformation>> workers = new ArrayList<List<ApplicationInformation>>();
		for (Object obj : root.getChild("Workers").getChildren("Worker")) {
			Element worker = (Element) obj;
			String type = worker.getChildText("workerTypeName") != null ? worker.getChildText("workerTypeName")
					: worker.getChildText("idWorker");
			List<ApplicationInformation> ofType = new ArrayList<ApplicationInformation>();
			for (int n = 0; n < Integer.parseInt(worker.getChildTextTrim("num")); n++) {
				ofType.add(deploy(type + "_" + n, worker.getChildText("class"), "", n, List.of()));
			}
			workerTypes.add(type);
			workers.add(ofType);
		}
		conf.setWorkersID(workerTypes);
		conf.setWorkers(workers);

		List<ApplicationInformation> evaluators = new ArrayList<ApplicationInformation>();
		if (root.getChild("Evaluators") != null) {
			for (Object obj : root.getChild("Evaluators").getChildren("Evaluator")) {
				Element evaluator = (Element) obj;
				String id = evaluator.getChildText("idEvaluator") != null ? evaluator.getChildText("idEvaluator")
						: "endEvaluator";
				evaluators.add(deploy(id, evaluator.getChildText("class"), id, 0, evaluatorSettings(root, evaluator)));
			}
		}
		conf.setEvaluators(evaluators);

		conf.setCoordinatorSpec(spec);
		conf.setCoordinatorId(coordinatorId);
		conf.setSubmissionId(submissionId);
		conf.setTimeInitialitation(minutes(coordinator, "timeInit"));
		conf.setTimeEvaluation(minutes(coordinator, "timeEval"));

		List<ApplicationInformation> all = new ArrayList<ApplicationInformation>(coordinators);
		workers.forEach(all::addAll);
		all.addAll(evaluators);
		for (ApplicationInformation app : all) {
			waitForPort(app.getAddress());
		}
		InetSocketAddress coordinatorAddress = coordinators.get(0).getAddress();
		send(coordinatorId, conf, coordinatorAddress);
		System.out.println("Launcher: configuration sent to the coordinator");
		requestStatus(coordinatorId, coordinatorAddress);

		int failures = 0;
		for (Map.Entry<String, Process> element : processes.entrySet()) {
			int code = element.getValue().waitFor();
			System.out.println("Launcher: " + element.getKey() + " ended with " + code);
			failures += code == 0 ? 0 : 1;
		}
		for (Thread printer : printers) {
			printer.join();
		}
		System.out.println("Launcher: " + (failures == 0 ? "every element ended well" : failures + " element(s) failed"));
		return failures == 0 ? 0 : 1;
	}

	/**
	 * What lsim.evaluator.Evaluator reads from its eraseIt.xml, copied from the spec where present:
	 * StorageProperties, BotProperties, the properties as evaluatorProperties text and deployment.
	 */
	private static List<Element> evaluatorSettings(Element spec, Element evaluator) {
		List<Element> settings = new ArrayList<Element>();
		for (String name : new String[] { "StorageProperties", "BotProperties" }) {
			if (evaluator.getChild(name) != null) {
				settings.add((Element) evaluator.getChild(name).clone());
			}
		}
		if (evaluator.getChild("properties") != null) {
			StringBuilder text = new StringBuilder();
			for (Object obj : evaluator.getChild("properties").getChildren("property")) {
				Element property = (Element) obj;
				text.append(property.getAttributeValue("name")).append('=').append(property.getAttributeValue("value"))
						.append('\n');
			}
			settings.add(new Element("evaluatorProperties").setText(text.toString()));
		}
		if (spec.getChild("deployment") != null) {
			settings.add(new Element("deployment").setText(spec.getChildText("deployment")));
		}
		return settings;
	}

	/**
	 * Writes the element's folder and eraseIt.xml (its class name and the given settings) and starts
	 * its dispatcher on a free port.
	 */
	private ApplicationInformation deploy(String name, String className, String internalId, int number,
			List<Element> settings) throws IOException {
		File folder = new File(work, name);
		folder.mkdirs();
		Element root = new Element("configuration");
		root.addContent(new Element("classNameComponent").setText(className));
		root.addContent(settings);
		Files.write(new File(folder, "eraseIt.xml").toPath(),
				new XMLOutputter().outputString(new Document(root)).getBytes(StandardCharsets.UTF_8));
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		for (String resolver : new String[] { "dispatcher.resolver.ip", "dispatcher.resolver.port" }) {
			if (System.getProperty(resolver) != null) {
				command.add("-D" + resolver + "=" + System.getProperty(resolver));
			}
		}
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), "dispatcher.Dispatcher",
				String.valueOf(port)));
		Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
		processes.put(name, process);
		Thread printer = new Thread(() -> {
			try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = out.readLine()) != null;) {
					System.out.println("[" + name + "] " + line);
				}
			} catch (IOException e) {
				System.err.println("Launcher: lost the output of " + name + ": " + e);
			}
		});
		printer.start();
		printers.add(printer);
		System.out.println("Launcher: " + name + " runs " + className + " on port " + port);
		return new ApplicationInformation(name, new InetSocketAddress(HOST, port), internalId, number);
	}

	private static int minutes(Element coordinator, String name) {
		String text = coordinator.getChildTextTrim(name);
		return text == null ? 0 : Integer.parseInt(text);
	}

	private static void waitForPort(InetSocketAddress address) throws IOException, InterruptedException {
		long end = System.currentTimeMillis() + PORT_WAIT_MILLIS;
		while (true) {
			try (Socket probe = new Socket(address.getHostString(), address.getPort())) {
				return;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end) {
					throw new IOException("No element listens on " + address, e);
				}
				Thread.sleep(200);
			}
		}
	}

	private static void send(String id, Object message, InetSocketAddress address) throws Exception {
		new MessageManager().sendMessage(id, message, false, address.getHostString(), address.getPort());
	}

	/**
	 * Sends the coordinator a status request and prints the status it sends back.
	 */
	private static void requestStatus(String coordinatorId, InetSocketAddress coordinator) throws Exception {
		try (ServerSocket replies = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			replies.setSoTimeout((int) PORT_WAIT_MILLIS);
			send(coordinatorId, new FBMessage(new InetSocketAddress(HOST, replies.getLocalPort())), coordinator);
			try (Socket reply = replies.accept()) {
				ObjectInputStream in = new ObjectInputStream(reply.getInputStream());
				in.readObject(); // the destination id
				System.out.println("Launcher: coordinator status " + ((FBMessage) in.readObject()).getStatus());
			}
		}
	}
}
