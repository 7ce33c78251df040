package lsim.library.api;

import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.logger.LoggerManager.Level;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;

import lsim.LSimDispatcherHandler;
import lsim.application.handler.HandlerInitWorker;
import lsim.application.handler.HandlerStartWorker;
import lsim.worker.LSimWorkerImplementation;

/**
 * It allows to the LSimApplicationHandlerWorker execute all LSim functionalities: logging, timers, fault tolerance, etc.
 * It also allows to the road programmer to register callback that will be called when some action is needed, for instance,
 * the function that will start the processing and the function that tells what to do in case the worker fails.
 */
public final class LSimWorker extends LSim {
	
	/**
	 * Initializes the worker. Call this method only once to create the worker. Otherwise the program will issue a warning
	 * @param disp the dispatcher handler to access network functionalities                                   
	 * @return the worker instance
	 */
	public static LSimWorker init(LSimDispatcherHandler disp){
		return (LSimWorker) init_internal(ElementType.WORKER, disp, null);
	}

	/**
	 * Initializes the worker. Call this method only once to create the worker. Otherwise the program will issue a warning
	 * @param disp the dispatcher handler to access network functionalities                                   
	 * @param appHand the application handler to startup the worker
	 * @return the worker instance
	 */
	public static LSimWorker init(LSimDispatcherHandler disp, HandlerInitWorker appHand) {
		return (LSimWorker) init_internal(ElementType.WORKER, disp, appHand);
	}
	
	/**
	 * Starts the worker with the given application handler.
	 *  									     
	 * @param appHand the application handler to start the worker
	 */
	public void start(HandlerStartWorker appHand) {
		start_internal(appHand);
	}
	
	/**
	 * Sends the result back to the Evaluator associated to this worker. 
	 * @param result of the computation to be sent back to the evaluator
	 */
	public void sendResult(Object result) {
		// "endEvaluator" is the evaluator id used by default.
		sendResult("endEvaluator", result);
	}
	
	private ServerSocket obteSocketServidor(int port){
		ServerSocket socket_servidor = null;
		try {
			// null means the port could not be bound, and the caller's loop retries with another
			// port.
			socket_servidor = new ServerSocket(port);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return socket_servidor;	
	}
	private void serveixObjecte(ServerSocket socket_servidor, byte[] objecte_serialitzat){
		//Tanquem els sockets en acabar, també si hi ha error
		try (socket_servidor; Socket socket_escolta = socket_servidor.accept()) {
			DataOutputStream out = new DataOutputStream(socket_escolta.getOutputStream());
			out.write(objecte_serialitzat);
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			//La connexió ha estat interrompuda
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the result back to the evaluator identified by evaluatorId. 
	 * @param evaluatorId identifier of the evaluator listening to results coming from workers
	 * @param result of the computation to be sent back to the evaluator
	 */
	@SuppressWarnings("unused")
	public void sendResult(String evaluatorId, Object result) {
		boolean objecte_massa_gran = false;
		byte[] objecte_serialitzat = null;
		ServerSocket socket_servidor = null;		
		try {
			//Serialitzem el resultat
			objecte_serialitzat = LSimUtils.serialize(result);
			//Tractem que el objecte no sigui massa gran
			byte[] objecte_serialitzat_a_enviar = null;
			// A result over 800000 bytes is not sent through the dispatcher. The evaluator
			// receives an ObjecteMassaGran carrying this node's address, a port and the byte
			// length, and the raw bytes are served on that port.
			if (objecte_serialitzat.length > 800000)
			{
				//Si el objecte a enviar és massa gran enviem un objecte amb les dades de contacte al evaluator
				objecte_massa_gran = true;
				int port_servidor;
				do { // the port may be taken between the check and the bind
					port_servidor = LSimUtils.getRandomNonBusyPort();
					socket_servidor = obteSocketServidor(port_servidor);
				} while (socket_servidor == null);
				objecte_serialitzat_a_enviar = LSimUtils.serialize(new ObjecteMassaGran(LSimUtils.getMyIPAddress(), port_servidor, objecte_serialitzat.length));
			}
			else //objecte no massa gran
			{
				objecte_serialitzat_a_enviar = objecte_serialitzat;
			}
			((LSimWorkerImplementation) lsim_instance).sendResult(evaluatorId, objecte_serialitzat_a_enviar);
		} catch (IOException e) {
			LSimLogger.log(Level.ERROR,"SimWorker.sendResult(object): Error serializing the object. More details: "+e.getMessage());
			e.printStackTrace();
		}
		
		
		// Serving starts only after the descriptor has been handed to the dispatcher. accept()
		// blocks this call until one client connects.
		if (objecte_massa_gran) // Si s'ha enviat un objecte enviar el original
			serveixObjecte(socket_servidor, objecte_serialitzat);
		
		
	}



	public String getLSimApplicationId(InetSocketAddress address) {
		return lsim_instance.getLSimApplicationId(address);
	}
	
	public List<InetSocketAddress> getLSimElementAddress(String id) {
		return lsim_instance.getLSimElementAddress(id);
	}
}
