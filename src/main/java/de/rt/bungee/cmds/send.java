/*
 * Moves another online player to a named backend server for senders with system.bungee.send. The
 * checks run in order: the player must be online, the server must exist, and the target must not
 * have the bypass permission. Only then are both players told and the connection started.
 */
package de.rt.bungee.cmds;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class send extends Command {

	public send(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage("§cDu musst ein Spieler sein!");
			return;
		}

		ProxiedPlayer player = (ProxiedPlayer) sender;
		if(player.hasPermission("system.bungee.send")) {

			// Fewer than two arguments shows the usage; any arguments after the second are
			// ignored.
			if(args.length <= 1) {
				player.sendMessage("§cBitte nutze: §6/send §8<§6Spieler§8> <§6Server§8>§c!");
			} else {
				ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
				// The server name must match a key in the proxy's server map exactly, or the
				// lookup yields null.
				ServerInfo targetServer = ProxyServer.getInstance().getServers().get(args[1]);
				
				if(target == null)
					player.sendMessage("§cDer Spieler §8'§9" + args[0] + "§8' §cist nicht Online!");
				else if(targetServer == null) {
					player.sendMessage("§cDer Server §8'§9" + args[1] + "§8' §cexistiert nicht oder ist offline!");
					player.sendMessage("§cNutze §6/server §cum eine liste aller §aonline §cServer zu sehen!");
				} else if(target.hasPermission("system.bungee.send.bypass")) {
					player.sendMessage("§cDer Spieler §8'§9" + args[0] + "§8' §chat §c§lBYPASS§r§c-Berechtigung!");
				} else {
					player.sendMessage("§aDer Spieler §8'§9" + args[0] + "§8' §awird nach §8'§9" + args[1] + "§8' §agesendet §7...");
					target.sendMessage("§aDu wirst nach §8'§9" + args[1] + "§8' §agesendet §7...");
					target.connect(targetServer);
				}
			}
		}
	}

}
