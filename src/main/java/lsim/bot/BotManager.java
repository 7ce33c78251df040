/*
 * Interface for sending a submission's list of messages to a bot.
 */
package lsim.bot;

import java.util.List;

public interface BotManager{
	
	public void bot(String submission_id, List<String> messages);
	public void initBotManager(Object configBot);

}
