package com.jalsavel.game.client.network.utils;

import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.network.LinkToServer;

import java.io.IOException;
import java.util.List;

/**
 * Utility class with static method to send packets to server, to avoid rewriting of the packets building everywhere in the code
 * */
public class PacketSender
{
	public static void sendServerChoiceIdToLoginServer(int serverId)
	{
		try 
		{
			TcpClient toServer = LinkToServer.getLinkToLoginServer() ;
			// The message is "HC" followed by the decimal server id, e.g. id 3 is sent as "HC3".
			toServer.send("HC" + Integer.toString(serverId));
		}
		catch (IOException e) 
		{
			// A failed send is only logged, and the caller gets no signal.
			Trace.print(e.getMessage());
		}
	}
	
	public static void sendCharacterMove(List<ModelNode> nodes)
	{
	}
}
