/*
 * STAND-IN for the dispatcher host program's message manager settings (outside code that cannot be
 * had here); see README.md, "Stand-ins".
 */
package dispatcher.specs;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import java.io.Serializable;

/**
 * The settings of an element's exception or logger manager, as a spec gives them.
 */
public class MessageManagerConf implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum MessageManagerType {
		ExceptionManager, LoggerManager
	}

	private MessageManagerType type;
	private LSimParametersInternalInterface settings;

	public MessageManagerConf(MessageManagerType type, LSimParametersInternalInterface settings) {
		this.type = type;
		this.settings = settings;
	}

	@Override
	public String toString() {
		return "MessageManagerConf [type=" + type + ", settings=" + settings + "]";
	}
}
