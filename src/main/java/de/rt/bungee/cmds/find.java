/*
 * Tells a player which backend server another online player is on, replying in German chat.
 * Non-players are refused, and anything but exactly one argument gets a usage hint. Targets with
 * the bypass permission are reported as protected instead of located.
 */
package de.rt.bungee.cmds;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class find extends Command {

	public find(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage("§cDu musst ein Spieler sein!");
			return;
		}
		
		ProxiedPlayer player = (ProxiedPlayer) sender;
		if(args.length == 1) {
			ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
			// The server is read only when a target was found, so the single check below covers
			// both an unknown name and a missing server info.
			ServerInfo info = target != null ? target.getServer().getInfo() : null;
			
			if(target == null || info == null) {
				player.sendMessage("§cDer angegebene Spieler befindet sich nicht auf unserem Netzwerk!");
				return;
			}
			
			if(target.hasPermission("system.bungee.find.bypass")) {
				player.sendMessage("§cDer angegebene Spieler hat §c§lBYPASS§r§c-Rechte!");
				return;
			}
			
			player.sendMessage("§aDer Spieler §6" + target.getName() + " §abefindet sich auf: §9" + info.getName() + "§a!");
		} else {
			player.sendMessage("§cBitte benutze §8/§6find §8<§6Name§8>§c!");
		}
	}

}
