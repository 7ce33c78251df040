package lsim.library.api;

import edu.garvenex.dpcs.lsim.commons.ElementType;

import java.net.InetSocketAddress;
import java.util.List;

import lsim.LSimDispatcherHandler;
import lsim.application.handler.HandlerInitCoordinator;
import lsim.application.handler.HandlerStartCoordinator;
import lsim.coordinator.LSimCoordinatorImplementation;

public final class LSimCoordinator extends LSim {

    /**
     * Initialize the LSim framework coordinator side.
     *
     * @return a LSimCoordinator instance
     */
    public static LSimCoordinator init(LSimDispatcherHandler disp) {
    // Returns null if LSim was already initialised in this process.
    return (LSimCoordinator) init_internal(ElementType.COORDINATOR, disp, null);
    }

    /**
     * Initialize the LSim framework coordinator side, also running the InitHandler.
     *
     * @param appHand handler for executing useful code
     * @return a LSimCoordinator instance
     */
    public static LSimCoordinator init(LSimDispatcherHandler disp, HandlerInitCoordinator appHand) {
        return (LSimCoordinator) init_internal(ElementType.COORDINATOR, disp, appHand);
    }

    /**
     * Add an initialization parameter for an specific worker, identified by its instance id
     *
     * @param id
     * @param name
     * @param param
     */
    public void addInitParamToWorker(String id, String name, Object param)  {
        // The param is serialised with LSimParameters.putSerialization before it is stored for the
        // worker.
        lsim_instance.addInitParamToWorker(id, name, LSimParameters.putSerialization(param));
    }

    /**
     * Add an initialization parameter for worker type elements (all the workers of a certain type)
     *
     * @param worker_type
     * @param name
     * @param param
     */
    public void addInitParamToWorkerType(String worker_type, String name, Object param) {
        // Adds the parameter to each worker id of the type; an unknown type with an empty list
        // adds nothing.
        for(String id : getAllWorkersByType(worker_type)) {
            addInitParamToWorker(id, name, param);
        }
    }

    /**
     * Add a initialization parameter to all workers at the same time
     *
     * @param name
     * @param param
     */
    public void addInitParamToAllWorkers(String name, Object param) {
        // Fans out over every worker type, so each worker gets exactly one entry per call if the
        // types are disjoint.
        for(String worker_type : getWorkerTypes()) {
            addInitParamToWorkerType(worker_type, name, param);
        }
    }

    // FIXME: Evaluator single instance
    /**
     * Add a initialization parameter for the evaluator
     *
     * @param id
     * @param name
     * @param param
     */
    public void addInitParamToEvaluator(String id, String name, Object param) {
        lsim_instance.addInitParamToEvaluator(id, name, LSimParameters.putSerialization(param));
    }

    // FIXME: Evaluator single instance
    /**
     * Add a initialization parameter for the evaluator
     *
     * @param name
     * @param param
     */
    public void addInitParamToEvaluator(String name, Object param) {
        // The id-less form always targets the id "evaluator".
        this.addInitParamToEvaluator("evaluator", name, param);
    }

    /**
     * Start the Coordinator.
     *
     * @param appHand handler for executing useful code
     */
    public void start(HandlerStartCoordinator appHand) {
        start_internal(appHand);
    }

    /**
     * Skips start_internal and calls the coordinator implementation directly with no start
     * handler.
     */
    public void start(String groupID) {
        ((LSimCoordinatorImplementation) lsim_instance).start(null, groupID);
    }

    public void start(HandlerStartCoordinator appHand, String groupID) {
        ((LSimCoordinatorImplementation)lsim_instance).start(appHand, groupID);
    }

    /**
     * Add a start parameter for an specific worker
     *
     * @param id
     * @param name
     * @param param
     */
    public void addStartParamToWorker(String id, String name, Object param) {
        lsim_instance.addStartParamToWorker(id, name, LSimParameters.putSerialization(param));
    }

    /**
     * Add a start parameter for worker type elements (all the workers of a certain type)
     *
     * @param worker_type
     * @param name
     * @param param
     */
    public void addStartParamToWorkerType(String worker_type, String name, Object param) {
        for(String id : getAllWorkersByType(worker_type)) {
            addStartParamToWorker(id, name, param);
        }
    }

    /**
     * Add a start parameter to all workers at the same time
     *
     * @param name
     * @param param
     */
    public void addStartParamToAllWorkers(String name, Object param) {
        for(String worker_type : getWorkerTypes()) {
            addStartParamToWorkerType(worker_type, name, param);
        }
    }

    // FIXME: Evaluator single instance
    /**
     * Add a start parameter for the evaluator
     *
     * @param id
     * @param name
     * @param param
     */
    public void addStartParamToEvaluator(String id, String name, Object param) {
        lsim_instance.addStartParamToEvaluator(id, name, LSimParameters.putSerialization(param));
    }

    // FIXME: Evaluator single instance
    /**
     * Add a start parameter for the evaluator
     *
     * @param name
     * @param param
     */
    public void addStartParamToEvaluator(String name, Object param) {
        // As for init parameters, the id-less form targets "evaluator".
        this.addStartParamToEvaluator("evaluator", name, param);
    }



    /**
     * Get the worker types present in the deployment.
     *
     * @return a list containing the types
     */
    public List<String> getWorkerTypes(){
        return ((LSimCoordinatorImplementation) lsim_instance).getWorkerTypes();
    }

    /**
     * Get the number of workers in the deployment.
     *
     * @return number of workers in the deployment
     */
    public int getNumWorkers(){
        return ((LSimCoordinatorImplementation) lsim_instance).getNumWorkers();
    }

    /**
     * Get the number of workers of a specific type present in the deployment.
     *
     * @param worker_type
     * @return number of workers
     */
    public int getNumWorkersByType(String worker_type){
        return ((LSimCoordinatorImplementation) lsim_instance).getNumWorkersByType(worker_type);
    }

    public LSimParameters getWorkerParams(String worker_type) {
        // Wraps the implementation's worker parameters in a new LSimParameters for each call.
        return new LSimParameters(((LSimCoordinatorImplementation) lsim_instance).getWorkerParams(worker_type));
    }

    /**
     * Get instance ids of a worker type
     *
     * @param worker_type
     * @return a list of all the workers instance ids for a worker type
     */
    public List<String> getAllWorkersByType(String worker_type) {
        return ((LSimCoordinatorImplementation) lsim_instance).getAllWorkersByType(worker_type);
    }

    /**
     * Get instance ids of all the workers
     *
     * @return
     */
    public List<String> getAllWorkers(){
        return ((LSimCoordinatorImplementation) lsim_instance).getAllWorkers();
    }

    /**
     * Get the instance number of a worker, given its instance name.
     *
     * @param instance_name
     * @return
     */
    public int getWorkerInstanceNumber(String instance_name){
        return ((LSimCoordinatorImplementation) lsim_instance).getWorkerInstanceNumber(instance_name);
    }

    public String getLSimApplicationId(InetSocketAddress address) {
        return lsim_instance.getLSimApplicationId(address);
    }

    public List<InetSocketAddress> getLSimElementAddress(String id){
        return lsim_instance.getLSimElementAddress(id);
    }

}
