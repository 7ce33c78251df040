/*
 * Groups result objects into lists keyed by the node id joined directly to the message id. A key
 * must exist through newKey before addResult stores anything. Results for an unknown key are
 * dropped with no error. Lookups fall back to the first key that contains the joined id.
 */
package lsim.result;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ResultSet {
  private Hashtable<String, List<Object>> results;

  public ResultSet() {
    results = new Hashtable<String, List<Object>>();
  }

  public void newKey(String idNode, String idMess) {
    List<Object> aux = new ArrayList<Object>();
    // Calling this again for an existing key replaces its list and drops earlier results. With no
    // separator, node "a1" with message "2" and node "a" with message "12" share the key "a12".
    results.put((idNode + idMess),aux);
  }
  public void addResult(String idNode, String idMess, Object res) {
    if (results.containsKey(idNode + idMess)) {
      results.get(idNode + idMess).add(res);
    }
  }
  public List<Object> getResults(String idNode, String idMess) {
    if (results.containsKey(idNode + idMess)) {
      return results.get(idNode + idMess);
    } else {
      // Example: with only the key "Worker1msg", getResults("Worker", "1") misses "Worker1"
      // directly and then finds "Worker1msg" because it contains "Worker1". Hashtable enumeration
      // order is unspecified, so with several matching keys the one returned is not fixed.
      String cID = correctIdentifier(idNode+idMess);
      if (results.containsKey(cID)){
        return results.get(cID);
     }
      return null;
    }
  }


  /**
   * Copies every list into one new list; the order across keys follows Hashtable enumeration.
   */
  public List<Object> getAllResults() {
	  List<Object> res = new ArrayList<Object>();
	  Enumeration<List<Object>> e = results.elements();
	  while (e.hasMoreElements()) {
		  List<Object> aux = e.nextElement();
		  for (int i = 0; i < aux.size(); i++){
			  res.add(aux.get(i));
		  }
	  }
	  return res;
  }

  // Returns the first key containing id, or a sentinel that matches no key
  private String correctIdentifier(String id) {
    Enumeration<String> e = results.keys();
    while (e.hasMoreElements()) {
      String next = e.nextElement();
      if (next.contains(id)) return next;
    }
    return "Link, he comes to town, come to save, the princess Zelda";

  }
}
