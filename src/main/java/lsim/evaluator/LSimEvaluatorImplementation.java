package lsim.evaluator;

import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import java.util.ArrayList;
import java.util.List;

import lsim.LSimImplementation;
import lsim.application.handler.HandlerInitEvaluator;
import lsim.application.handler.HandlerStartEvaluator;
import lsim.library.api.LSimParameters;
import lsim.messages.coordinator.StartMessage;
import lsim.messages.evaluator.ConfigurationEvaluator;
import lsim.result.LSimResult;
import lsim.result.ResultMessage;
import lsim.storage.StorageManager;
import lsim.utils.SyncBuffer;
import lsim.utils.TimeoutException;

public class LSimEvaluatorImplementation extends LSimImplementation{

  private Evaluator evaluator;
  private List<Object> result;
  private EvaluatorResultHandler resultHandler;
  private List<ResultMessage> results_received_while_at_waitStart = new ArrayList<>();


  /**
   * Constructor.
   */
  public LSimEvaluatorImplementation() {
    setInstanceElementType(ElementType.EVALUATOR);
    setInstanceName("Evaluator");
    result = new ArrayList<Object>();
    this.evaluator = new Evaluator();
  }

  /**
   * Se hace el init de evaluator con el que ya se ha creado junto con el constructor de la clase. Aqui se espera el mensaje de configuración.
   */
  public void init(HandlerInitEvaluator appHand ){
    disp.startDispatcher();
    // Blocks until a configuration message arrives or the wait times out; the configured
    // parameters become the init handler's input.
    LSimParameters params = new LSimParameters((LSimParametersInternalInterface) waitInit());
    if (appHand != null)
      appHand.execute(params);
    endInit();
  }

  /**
   * Envia un mensaje a cada uno de los coordinadores para avisarles del ID con el que evaluator ha comenzado.
   */
  @Override
  protected void endInit() {

    logger.info("End Evaluator initialitation");
    // Coordinators learn the evaluator's internal instance id only after the application init
    // handler has finished.
    evaluator.answerInitCoordinators(getInternalInstanceId());
  }

  /**
   * Espera el mensaje de configuracion de Evaluador que va a realizar. Aqui se decide que tipo sera.
   */
  @Override
  protected Object waitInit() {
    logger.info("Evaluator is waiting for configuration");
    ConfigurationEvaluator conf;
    // An experiment time of -1 means none was set, so a 5 minute timer bounds the wait for
    // configuration.
    if(getExperimentTime() == -1)
      startTimer(DEFAULT_INIT_TIME);
    else
      startTimer();
    // Only waits when nothing is queued yet; after a timeout getObject finds nothing and the read
    // below fails.
    if(getMessages().isEmpty())
      try {
        getMessages().StartWait();
      } catch (TimeoutException e1) {
        e1.printStackTrace();
      }

    try{
      stopTimer();
      conf = (ConfigurationEvaluator) getMessages().getObject();
      setIdent(conf.getIdEvaluator());
      setSubmissionId(conf.getSubmissionId());
      this.evaluator.Configure(conf);
      logger.info("Evaluator ID: " + getInternalInstanceId());
      logger.info("Evaluator Parameters: " + this.evaluator.getParameters());
      return this.evaluator.getParameters();
    }catch (Exception e){
      throw new IllegalStateException("Evaluator could not read its configuration", e);
    }
  }

  /**
   * Del mismo modo que con coordinate.
   */
  public void start(HandlerStartEvaluator appHand ){
    LSimParameters params = new LSimParameters((LSimParametersInternalInterface) waitStart());
    if (appHand != null)
      appHand.execute(params);
    endStart();
  }

  /**
   * Espera el mensaje de comienzar.
   */
  @Override
  protected Object waitStart() {
    // Without a set experiment time the start wait is bounded by 20 minutes.
    if(getExperimentTime() == -1)
      startTimer(DEFAULT_EXPERIMENT_TIME);
    else
      startTimer();
    StartMessage start = null;
    if(getMessages().isEmpty())
      try {
        getMessages().StartWait();
      } catch (TimeoutException e) {
        e.printStackTrace();
      }
    Object mes = getMessages().getObject();
    // FIXME: results really needs to be received while at waitStart()?
    if (mes instanceof ResultMessage) {
      results_received_while_at_waitStart.add((ResultMessage) mes);
      return waitStart();
    }
    // Any other non-start message is kept in result and the wait repeats, so each early message
    // adds a level of recursion.
    try{
      System.out.println("Start the evaluators");
      start = (StartMessage) mes;
    }catch(Exception e){
      result.add(mes);
      return waitStart();
    }
    return start.getMessage();
  }

  /**
   * Una vez se recibe el comienzo se comienza a recibir los mensajes indicando un resultado.
   */
  @Override
  protected void endStart() {

    // Result handling runs on its own thread so start returns straight after the start handler.
    startReceivingResults();

  }

  @Override
  protected Object waitStop() {
    System.out.println("XIVATO #02 ESTEM A WAITSTOP DE EVALUATOR!!!!!!!!!");
    return null;
  }

    @Override
  protected void endStop() {
      System.out.println("XIVATO #05 ESTEM A ENDSTOP DE EVALUATOR!!!!!!!!!");

      finish();
  }

    /**
     * Extra implementation adds a storage.
     * @param storage
     */
  public void setStorage(StorageManager storage){
    evaluator.setStorage(storage);
  }

  public StorageManager getStorage(){
    return evaluator.getStorage();
  }

    /**
     * Needs setResultHandler to have been called first, or this throws a NullPointerException.
     */
    public LSimResult getResult() throws GetResultTimeoutException {
        return resultHandler.getResult();
    }

    /**
     * Allow to send storage for UI to store.
     *
     * @param resultSummary summary of the result
     * @param result to send from evaluator
     */
  public void store(String resultSummary, Object result){
    evaluator.sendStorage(getSubmissionId(), resultSummary, result);
  }

  public void setResultHandler(EvaluatorResultHandler resultHandler) {
    this.resultHandler = resultHandler;
  }

  private void executeResult(ResultMessage res) {
      logger.info("Message received from: " + res.getWorkerId());
      LSimResult result = new LSimResult(res.getWorkerId(), res.getTypeNode(), ElementType.WORKER, res.getRes());
      resultHandler.execute(result);
  }

  private void startReceivingResults() {
    // Runs until an error escapes: it drains the shared buffer, then blocks in StartWait for more.
    Thread receiver = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
            // We execute in order the results already received
            if (!results_received_while_at_waitStart.isEmpty()) {
                for (ResultMessage res: results_received_while_at_waitStart) {
                    try{
                        executeResult(res);
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                }
            }

            // And execute in order the rest of received results via messages
          while (true) {
            SyncBuffer buffer = getMessages();
            while (!buffer.isEmpty()) {

              try{
                // A non-result message fails the cast, is logged and dropped, and draining goes
                // on.
                ResultMessage res = (ResultMessage) buffer.getObject();
                executeResult(res);
              }catch(Exception e){
                logger.error(e.getMessage());
              }
            }
            buffer.StartWait();
          }
        } catch (Throwable e) {
          logger.error(e.getMessage());
          e.printStackTrace();
        }
      }
    });

    try {
        receiver.start();
    } catch(Throwable e )  {
        logger.error("Error on receiver thread" + e.getMessage());
    }
  }

    public void bot(List<String> missatges) {     evaluator.bot(getSubmissionId(), missatges);    }

}
