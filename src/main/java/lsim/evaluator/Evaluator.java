/*
 * Builds the evaluator's storage and bot back ends from eraseIt.xml, then tracks one test.
 * Configure records the test id, coordinators, expected nodes and parameters.
 * answerInitCoordinators tells each coordinator the experiment id, and newResult feeds incoming
 * results into the Test, which decides when it has finished. Storage and bot are each picked by a
 * class name loaded through reflection, and the local implementation is used when loading or
 * initialising fails. Configure must run before the coordinator, result and run-state methods,
 * since they read the fields it sets.
 */
package lsim.evaluator;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalImplementation;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;
import edu.garvenex.dpcs.lsim.utils.PropertiesHelper;
import edu.garvenex.dpcs.lsim.utils.XMLHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import lsim.application.ApplicationInformation;
import lsim.bot.BotManager;
import lsim.bot.BotManagerLocal;
import lsim.evaluator.information.Test;
import lsim.messages.evaluator.ConfigurationEvaluator;
import lsim.net.SendInformation;
import lsim.result.ResultMessage;
import lsim.result.ResultSet;
import lsim.storage.StorageManager;
import lsim.storage.StorageManagerLocal;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Clase generica del evaluador.
 *
 */
public class Evaluator {

  private Test test;
  private String execId;
  private StorageManager storage;
  private List<ApplicationInformation> coordinators;
  private LSimParametersInternalInterface parameters;

  private BotManager bot;

  public Evaluator() {
    SAXBuilder builder = new SAXBuilder();
    Document doc = new Document();

    try {
      // The evaluator cannot be set up without eraseIt.xml: a file that cannot be read or parsed
      // ends the construction with that cause.
      doc = builder.build(new File("eraseIt.xml"));
    } catch (JDOMException | IOException e) {
      throw new IllegalStateException("Evaluator cannot read eraseIt.xml", e);
    }

    //We analyzed the XML and obtained the storage to be used for the evaluator.
    String storage = "";

    Element root = doc.getRootElement();
    LSimParametersInternalInterface internalParameters = null;

    // Both a StorageProperties child and non-empty text are required. Otherwise the
    // evaluatorProperties text is parsed and its storage key names the class; a missing key leaves
    // storage null, so Class.forName fails and local storage is used.
    if(root.getChild("StorageProperties") != null && !root.getChild("StorageProperties").getValue().isEmpty()) {
      storage = root.getChild("StorageProperties").getChild("class").getValue();
      Element parameters = root.getChild("StorageProperties").getChild("params");

      if(parameters != null)
        internalParameters = XMLHelper.deSerializeXMLToLSimParameters(parameters);
    }
    else {
      String s = root.getChildText("evaluatorProperties");
      Map<String, String> evaluatorProperties = PropertiesHelper.serialize(s);
      storage = evaluatorProperties.get("storage");
    }

    if(internalParameters == null) {
      internalParameters = new LSimParametersInternalImplementation();
    }

    // Storage and bot parameters each get the deployment text, which is null when that element is
    // absent.
    internalParameters.put("deployment",root.getChildText("deployment"));

    try{
      // Any failure here falls back to StorageManagerLocal, which is built without
      // initStorageManager being called. This covers an unknown class, a class that is not a
      // StorageManager, and an error thrown by initStorageManager.
      this.storage = (StorageManager) Class.forName(storage).newInstance();
      if(internalParameters != null)
        this.storage.initStorageManager(internalParameters);
    }catch(Exception e){
      this.storage = new StorageManagerLocal();
    }

    //We analyzed the XML and obtained the BOT to be used for the evaluator.
    String bot = "";

    // Reset so the storage parameters are not reused for the bot.
    internalParameters = null;

    // Unlike storage there is no second source: without BotProperties, bot stays empty,
    // Class.forName fails and BotManagerLocal is used.
    if(root.getChild("BotProperties") != null && !root.getChild("BotProperties").getValue().isEmpty()){
      bot = root.getChild("BotProperties").getChild("class").getValue();
      Element parameters = root.getChild("BotProperties").getChild("params");

      if(parameters != null)
        internalParameters = XMLHelper.deSerializeXMLToLSimParameters(parameters);
    }

    if(internalParameters == null)
      internalParameters = new LSimParametersInternalImplementation();

    internalParameters.put("deployment",root.getChildText("deployment"));

    try{
      this.bot = (BotManager) Class.forName(bot).newInstance();
      if(internalParameters != null)
        this.bot.initBotManager(internalParameters);
    }catch (Exception e){
      this.bot = new BotManagerLocal();
    }
  }

  /**
   * Function to create the test that passes through configuration.
   *
   * @param c to configure
   */
  public void Configure(ConfigurationEvaluator c) {

    System.out.println("Evaluator receive the configuration");

    test = new Test(c.getTestId());
    coordinators = c.getCoordinators();
    execId = c.getTestId();
    // Index i describes one node, given as its id, message id and expected number of messages, as
    // passed to Test.addNode.
    for (int i = 0; i < c.getNodeSize(); i++) {
      test.addNode(c.getIdNode(i), c.getIdMessage(i), c.getNumberMessage(i));
      System.out.println("Node " + c.getIdNode(i) + " num " + c.getNumberMessage(i));
    }
    parameters = c.getParameters();
  }

  /**
   * Mensaje de prueba cuando el evaluador finalize su configuacion para que el coordinator sepa a quien
   * debe ir buscar el resultado.
   */
  public void answerInitCoordinators(String experimentId)  {
    System.out.println("Coordinators " + coordinators);
    for (int i = 0; i < coordinators.size(); i++) {
      // Each coordinator gets its own SendInformation built from its internal id and address and
      // carrying experimentId. A start failure is ignored, so the remaining coordinators are still
      // sent to.
      SendInformation send = new SendInformation(coordinators.get(i).getInternalId(), experimentId, false, coordinators.get(i).getAddress());
      try {
        send.start();
      }
      catch (Exception e)
      {

      }
      System.out.println("Answer coordinator");
    }
  }

  /**
   * Mensaje cuando el evaluator pide almacenar o ya tiene resultado para almacenar o mostrar.
   */
  public void newResult(ResultMessage res) {
    System.out.println("I get the message from " + res.getTypeNode());
    // The id comparison is only printed: a result whose id differs from execId is still added
    // below.
    System.out.println("Is the test?" + execId + " " + res.getId() + " " + (execId.equals(res.getId())));
    System.out.println("After " + res.getRes());
    // Results are keyed by the sender's node type, with an empty second argument.
    test.addResult(res.getTypeNode(), "", res.getRes());
    System.out.println("Before");
    System.out.println("Finish the execution? "  + test.finish());
  }

  /**
   * @return true while the test has not finished.
   */
  public boolean areRunning() {
    return !test.finish();
  }

  public Object getParameters(){
    return parameters;
  }

  public ResultSet getResults() {
    return test.getResultSet();
  }

  public void sendStorage(String experimentId, String resultSummary, Object result){
    // Goes to whichever storage the constructor or setStorage last set.
    storage.sendResult(experimentId, resultSummary, result);
  }

  public void bot(String submission_id, List<String> missatges){     bot.bot(submission_id, missatges); }

  public Test getTest() {
    return test;
  }

  public void setTest(Test test) {
    this.test = test;
  }

  public List<ApplicationInformation> getCoordinators() {
    return coordinators;
  }

  public void setCoordinators(List<ApplicationInformation> coordinators) {
    this.coordinators = coordinators;
  }

  public String getExecId() {
    return execId;
  }

  public void setExecId(String execId) {
    this.execId = execId;
  }

  public StorageManager getStorage() {
    return storage;
  }

  public void setStorage(StorageManager storage) {
    this.storage = storage;
  }
}
