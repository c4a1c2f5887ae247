/*
 * Announces to everyone on the proxy that the sending player wants someone to play with, and names
 * the server that player is on.
 */
package de.rt.bungee.cmds;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class joinme extends Command {

	public joinme(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage("§cDu musst ein Spieler sein!");
			return;
		}
		
		ProxiedPlayer player = (ProxiedPlayer) sender;
		// Only players get past the check above, so the sender's current server can be read from
		// its connection before the announcement goes out.
		ServerInfo server = player.getServer().getInfo();

		// Blank lines and a grey rule frame the announcement so it stands out in each recipient's
		// chat.
		ProxyServer.getInstance().broadcast(" ");
		ProxyServer.getInstance().broadcast("§7----------------------------------------------------------------------");
		ProxyServer.getInstance().broadcast(" ");
		ProxyServer.getInstance().broadcast("§8'§9" + player + "§8' §amöchte mit dir Spielen.");
		ProxyServer.getInstance().broadcast("§aEr spielt auf §8'§5" + server.getName() + "§8'§a!");
		ProxyServer.getInstance().broadcast(" ");
		ProxyServer.getInstance().broadcast("§7----------------------------------------------------------------------");
		ProxyServer.getInstance().broadcast(" ");
	}

}
