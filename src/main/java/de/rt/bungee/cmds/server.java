/*
 * Shows the sender's current server and a colour-coded list of all proxy servers, or connects the
 * sender to one named server. Both uses need system.bungee.server. ServerInfo.canAccess decides
 * access to each server: it colours each list entry green or red and blocks a switch the sender
 * may not make.
 */
package de.rt.bungee.cmds;

import java.util.Map;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class server extends Command {

	public server(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage("§cDu musst ein Spieler sein!");
			return;
		}
		ProxiedPlayer player = (ProxiedPlayer) sender;
		if(player.hasPermission("system.bungee.server")) {
			Map<String, ServerInfo> servermap = ProxyServer.getInstance().getServers();
			
			if(args.length == 0) {
				String list = "";
				for(String name : servermap.keySet()) {
					ServerInfo info = servermap.get(name);
					// Each entry gets the separator "§8, " in front of its colour code and name.
					list += "§8, " + (info.canAccess(player) ? "§a" : "§c") + name;
				}
				// The separator is four characters long, so cutting four from the front drops only
				// the leading one: "§8, §alobby§8, §cgame" becomes "§alobby§8, §cgame".
				list = list.substring(4);
				
				player.sendMessage(" ");
				player.sendMessage(" ");
				player.sendMessage("§aDu befindest dich auf: §9" + player.getServer().getInfo().getName() + "§a!");
				player.sendMessage(" ");
				player.sendMessage("§aAlle Server auf diesem Netzwerk:");
				player.sendMessage(list);
				player.sendMessage(" ");
				player.sendMessage("§7§o(§a§oGrün §7§o= du kannst joinen || §c§oRot §7§o= Du kannst nicht joinen)");
			} else if(args.length == 1) {
				ServerInfo info = servermap.get(args[0]);
				
				if(info == null) {
					player.sendMessage("§cDer Server §8'§9" + args[0] + "§8' §cexistiert nicht oder ist offline!");
					player.sendMessage("§cNutze §6/server §cum eine liste aller §aonline §cServer zu sehen!");
				} else if(!info.canAccess(player)) {
					player.sendMessage("§cDu kannst dich nicht nach §8'§9" + args[0] + "§8' §csenden!");
					player.sendMessage("§cNutze §6/server §cum eine liste aller §aonline §cServer zu sehen!");
				} else {
					player.sendMessage("§aDu wirst nach §8'§9" + args[0] + "§8' §agesendet! §7...");
					player.connect(info);
				}
			} else {
				player.sendMessage("§cBitte nutze: §6/server §8[<§6Server§8>]§c!");
			}
		} else {
			player.sendMessage("§cDu hast keine Rechte dazu!");
		}
	}

}
