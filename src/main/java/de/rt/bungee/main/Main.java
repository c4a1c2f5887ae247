/*
 * BungeeCord plugin entry point: when enabled, it prints a banner to standard output and registers
 * five command objects with the proxy's plugin manager. Each command object is built with a name
 * string. When disabled, it prints the same banner and does nothing else.
 */
package de.rt.bungee.main;

import de.rt.bungee.cmds.find;
import de.rt.bungee.cmds.joinme;
import de.rt.bungee.cmds.kick;
import de.rt.bungee.cmds.send;
import de.rt.bungee.cmds.server;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class Main extends Plugin {

    @Override
    public void onEnable() {
        System.out.println(" ");
        System.out.println("§7[§3Bungee§7-§5Utilities§7] §6Plugin by §4Sample_Author");
        System.out.println(" ");

        // Each registration passes this plugin as owner, which ties the command to the plugin in
        // the proxy's plugin manager.
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new find("find"));
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new server("server"));
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new send("send"));
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new kick("kick"));
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new joinme("joinme"));
    }

    @Override
    public void onDisable() {
        System.out.println(" ");
        System.out.println("§7[§3Bungee§7-§5Utilities§7] §6Plugin by §4Sample_Author");
        System.out.println(" ");
    }

}
