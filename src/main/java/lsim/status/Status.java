/*
 * Holds integer codes in three groups: application states, including three error states; two kinds
 * of action; and three application roles. Values run from 1 to 12 with no code shared between
 * groups.
 */
package lsim.status;

public class Status {
	
	//Status of application
	public final static int INIT 			= 1;
	public final static int START			= 2;
	public final static int EXECUTE 		= 3;
	public final static int RESULT			= 4;
	public final static int INIT_ERROR 		= 5;
	public final static int TIME_OUT_ERROR 	= 6;
	public final static int RESULT_ERROR 	= 7;
	
	//Types of actions
	public final static int INFORM 		= 8;
	public final static int REQUEST_STATUS = 9;
	
	//Types of applications
	public final static int COORDINATOR 	= 10;
	public final static int WORKER 			= 11;
	public final static int EVALUATOR 		= 12;

}
