/*
 * Lets a player with system.bungee.kick disconnect another online player, with an optional reason
 * built from the remaining arguments. Senders without that permission get no reply, and targets
 * with the bypass permission are not kicked.
 */
package de.rt.bungee.cmds;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class kick extends Command {

	public kick(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage("§cDu musst ein Spieler sein!");
			return;
		}

		ProxiedPlayer player = (ProxiedPlayer) sender;
		if(player.hasPermission("system.bungee.kick")) {
			// The target is looked up once before branching on the argument count; with no
			// arguments it stays null and only the usage hint is shown.
			ProxiedPlayer target = args.length > 0 ? ProxyServer.getInstance().getPlayer(args[0]) : null;
			
			if(args.length == 0)
				sender.sendMessage("§cBitte nutze: §6/kick §8<§6Player§8> [<§6Reason§8>]§c!");
			else if (args.length == 1) {
				if(target == null)
					player.sendMessage("§cDer Spieler §8'§9" + args[0] + "§8' §cist nicht online!");
				else if(target.hasPermission("system.bungee.kick.bypass"))
					player.sendMessage("§cDer Spieler §8'§9" + args[0] + "§8' §chat §c§lBYPASS§r§c-Rechte!");
				else {
					target.disconnect("§cDu wurdest gekickt!");
					player.sendMessage("§aDer Spieler §8'§9" + args[0] + "§8' §awurde gekickt!");
				}
			} else if(args.length >= 2){
				if(target == null)
					player.sendMessage("§cDer Spieler §8'§9" + args[0] + "§8' §cist nicht online!");
				else if(target.hasPermission("system.bungee.kick.bypass"))
					player.sendMessage("§cDer Spieler §8'§9" + args[0] + "§8' §chat §c§lBYPASS§r§c-Rechte!");
				else {
					// Each argument after the name is appended with a trailing space, and '&'
					// becomes the section sign so typed colour codes take effect; for example, Bob
					// &cSpam now gives the reason "§cSpam now ".
					String reason = "";
					for(int i = 1; i < args.length; i++)
						reason += args[i] + " ";
					reason = reason.replace('&', '§');
					target.disconnect(reason);
					player.sendMessage("§aDer Spieler §8'§9" + args[0] + "§8' §awurde für §8'§6" + reason + "§8'§a gekickt!");
				}
			}
		}
	}
}
