package lsim.library.api;

import java.io.Serializable;

/**
 * Dades de contacte per obtenir un objecte massa gran
 */
public class ObjecteMassaGran implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Adreça del socket
	 */
	private String adreca;
	
	/**
	 * Port de l'scoket
	 */
	private int port;
	
	/**
	 * Mida del objecte
	 */
	private int mida;
	
	/**
	 * Contructor
	 * @param adreca
	 * @param port
	 * @param mida
	 */
	public ObjecteMassaGran(String adreca, int port, int mida)
	{
		// LSimWorker.sendResult sets mida to the byte length of the serialized result served at
		// adreca and port.
		this.adreca = adreca;
		this.port = port;
		this.mida = mida;
	}
	
	/**
	 * @return the adreça del socket
	 */
	public String getAdreca() {
		return adreca;
	}
	/**
	 * @return the port del socket
	 */
	public int getPort() {
		return port;
	}
	
	/**
	 * @return the mida del objecte
	 */
	public int getMida() {
		return mida;
	}

	public String toString() {
		return "ObjecteMassaGran [adreca=" + adreca + ", port=" + port
				+ ", mida=" + mida + "]";
	}
	
	
	
}
