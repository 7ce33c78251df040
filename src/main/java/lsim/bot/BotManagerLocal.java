/*
 * Local BotManager that ignores its configuration and prints the messages to standard output.
 */
package lsim.bot;

import java.util.List;

public class BotManagerLocal implements BotManager{

	@Override
	public void initBotManager(Object configBot) {}
	
	@Override
	public void bot(String submission_id, List<String> missatges) {
		System.out.println("Bot messages!!!!!!!! " +missatges);
	}

}
