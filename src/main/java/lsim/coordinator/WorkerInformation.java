/*
 * Groups the data for one worker type: its instances keyed by internal id, its evaluators, a raw
 * configuration object, a type name and extra parameters added through addParam. getConfiguration
 * combines the configuration with those extra parameters when it is read.
 */
package lsim.coordinator;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalImplementation;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

import lsim.application.ApplicationInformation;

/**
 * <p>Title: WorkerInformation</p>
 *
 * <p>Description: Contains the list of worker instances containing 
 * that worker. It also contains the parameters of that worker executed 
 * by that worker.</p>
 *
 */
public class WorkerInformation implements Serializable {

	private static final long serialVersionUID = 7221083003578278424L;
	/**
	 * Keyed by the worker's internal id, so adding a worker with an id that is already present
	 * replaces the earlier entry.
	 */
	private Hashtable<String, ApplicationInformation> workers; // id, information
	private List<ApplicationInformation> evaluator;
	private Object configuration;
	private String type;
	/**
	 * parameters
	 */
	private LSimParametersInternalInterface params;

	public WorkerInformation(){
		this.workers = new Hashtable<String, ApplicationInformation>();
		params = new LSimParametersInternalImplementation();
	}

	public void addWorker(ApplicationInformation inf){
		this.workers.put(inf.getInternalId(), inf);
	}

	/**
	 * Returns the live table, so changes the caller makes also change this object.
	 */
	public Hashtable<String, ApplicationInformation> getWorkers(){
		return this.workers;
	}

	/**
	 * Returns the parameters
	 * @return LSimParametersInterface
	 */
	public LSimParametersInternalInterface getConfiguration() {
		// The configuration must be null or an LSimParametersInternalInterface, or this cast
		// fails. The params are copied into the stored configuration object itself, and those
		// values overwrite equal keys. With no configuration, the params map itself is returned.
		LSimParametersInternalInterface conf = (LSimParametersInternalInterface)this.configuration;

		if(conf == null){
			conf = this.params;
		}else{
			for(String key : this.params.keySet()) {
				conf.put(key, this.params.get(key));
			}
		}

		return conf;
	}

	/**
	 * Sets the configuration
	 * @param configuration
	 */
	public void setConfiguration(Object configuration) {
		this.configuration = configuration;
	}

	public List<ApplicationInformation> getEvaluator() {
		return evaluator;
	}

	public void setEvaluator(List<ApplicationInformation> evaluator) {
		this.evaluator = evaluator;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void addParam(String name, Object param) {
		this.params.put(name, param);
	}
}
