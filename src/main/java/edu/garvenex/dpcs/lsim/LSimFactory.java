/*
 * Hands out one process-wide LSim element, created lazily by whichever getter is called first.
 * Later calls to that same getter return the stored object. A getter for a different element type
 * throws LSimInstantiatedDiferentType instead.
 */
package edu.garvenex.dpcs.lsim;

import lsim.LSim;
import lsim.coordinator.LSimCoordinator;
import lsim.evaluator.LSimEvaluator;
import lsim.worker.LSimWorker;

/**
 * This class acts as a singleton accordingly with the type of element asked.
 */
public class LSimFactory {

    /**
     * Shared by all three getters; it stays null until the first getter call and nothing here
     * resets it.
     */
    private static LSim lsimInstance;

    /**
     * The private constructor keeps callers on the static getters.
     */
    private LSimFactory(){}

    /**
     *
     * @return the LSimWorker instance
     */
    public static LSimWorker getWorkerInstance() {

        if (lsimInstance == null) {
            lsimInstance = new LSimWorker();
        } else {
            // For example, after getCoordinatorInstance() has run, getWorkerInstance() throws here
            // rather than returning a worker.
            if (!(lsimInstance instanceof LSimWorker))
                throw new LSimInstantiatedDiferentType("Instance already created is not LSimWorker");
        }

        return (LSimWorker) lsimInstance;

    }

    /**
     *
     * @return the LSimCoordinator instance
     */
    public static LSimCoordinator getCoordinatorInstance() {

        if (lsimInstance == null) {
            lsimInstance = new LSimCoordinator();
        } else {
            if (!(lsimInstance instanceof LSimCoordinator))
                throw new LSimInstantiatedDiferentType("Instance already created is not LSimCoordinator");
        }

        return (LSimCoordinator) lsimInstance;
    }

    /**
     *
     * @return the LSimEvaluator instance
     */
    public static LSimEvaluator getEvaluatorInstance() {

        if (lsimInstance == null) {
            lsimInstance = new LSimEvaluator();
        } else {
            if (!(lsimInstance instanceof LSimEvaluator))
                throw new LSimInstantiatedDiferentType("Instance already created is not LSimEvaluator");
        }

        return (LSimEvaluator) lsimInstance;
    }
}
