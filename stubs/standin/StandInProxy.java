// Stand-in of the BungeeCord proxy, the host program that loads this plug-in; it is no real proxy
// and opens no network port. It does the host's part and no more: the API's own PluginManager
// loads the plug-in jar from a folder, and lines read from standard input add backend servers,
// bring players online and type commands. Only the members that the plug-in and the API's loader
// call do work; the other abstract members do nothing.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
	// Online players by their lower-case name.
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final CommandSender console = fake(CommandSender.class, new Sender("CONSOLE", null, null));

	private StandInProxy(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
	}

	/** Usage: java standin.StandInProxy <plugins folder> < input */
	public static void main(String[] args) throws Exception {
		StandInProxy proxy = start(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;)
			proxy.read(line);
		proxy.stop();
	}

	/** Becomes the proxy instance, then loads and enables the plug-ins of the folder as the proxy does at start. */
	public static StandInProxy start(File pluginsFolder) {
		StandInProxy proxy = new StandInProxy(pluginsFolder);
		setInstance(proxy);
		proxy.pluginManager.detectPlugins(pluginsFolder);
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		return proxy;
	}

	/**
	 * Reads one input line: "server <name> [restricted]", "player <name> <server> [<permission> ...]",
	 * or "<player name|console> /<command> [<arguments>]".
	 */
	public void read(String line) {
		String[] words = line.trim().split(" +");
		CommandSender sender = words[0].equals("console") ? console : getPlayer(words[0]);
		if(words.length > 1 && words[1].startsWith("/") && sender != null)
			pluginManager.dispatchCommand(sender, line.substring(line.indexOf('/') + 1));
		else if(words[0].equals("server") && words.length > 1) {
			boolean restricted = words.length > 2 && words[2].equals("restricted");
			servers.put(words[1], fake(ServerInfo.class, (self, method, args) -> method.getName().equals("getName") ? words[1]
					: !restricted || ((CommandSender) args[0]).hasPermission("bungeecord.server." + words[1])));
		} else if(words[0].equals("player") && words.length > 2) {
			List<String> permissions = Arrays.asList(words).subList(3, words.length);
			players.put(words[1].toLowerCase(), fake(ProxiedPlayer.class, new Sender(words[1], permissions, servers.get(words[2]))));
		} else if(!line.isBlank())
			System.out.println("? " + line);
	}

	private static <T> T fake(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	/** A player, or the console when it has no permission list: the console may do everything. */
	private class Sender implements InvocationHandler {

		private final String name;
		private final List<String> permissions;
		private ServerInfo server;

		Sender(String name, List<String> permissions, ServerInfo server) {
			this.name = name;
			this.permissions = permissions;
			this.server = server;
		}

		@Override
		public Object invoke(Object self, Method method, Object[] args) {
			switch(method.getName()) {
			case "getName": case "toString":
				return name;
			case "hasPermission":
				return permissions == null || permissions.contains(args[0]);
			case "sendMessage":
				System.out.println("[" + name + "] " + args[0]);
				return null;
			case "getServer":
				return fake(Server.class, (connection, getInfo, none) -> server);
			case "connect":
				server = (ServerInfo) args[0];
				System.out.println(name + " connects to " + server.getName());
				return null;
			case "disconnect":
				players.remove(name.toLowerCase());
				System.out.println(name + " is disconnected: " + args[0]);
				return null;
			default:
				return null;
			}
		}
	}

	@Override
	public void stop() {
		for(Plugin plugin : pluginManager.getPlugins())
			plugin.onDisable();
	}

	@Override
	public void stop(String reason) {
		stop();
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return players.values();
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return servers;
	}

	@Override
	public void broadcast(String message) {
		for(ProxiedPlayer player : players.values())
			player.sendMessage(message);
		console.sendMessage(message);
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public Logger getLogger() {
		return Logger.getLogger("StandInProxy");
	}

	@Override
	public Collection<String> getDisabledCommands() {
		return List.of();
	}

	// The command log is off.
	@Override
	public ProxyConfig getConfig() {
		return fake(ProxyConfig.class, (config, isLogCommands, none) -> false);
	}

	// Not called by the plug-in or the loader.
	@Override public String getName() { return null; }
	@Override public String getVersion() { return null; }
	@Override public String getTranslation(String name, Object... args) { return null; }
	@Override public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	@Override public ServerInfo getServerInfo(String name) { return null; }
	@Override public ConfigurationAdapter getConfigurationAdapter() { return null; }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
	@Override public ReconnectHandler getReconnectHandler() { return null; }
	@Override public void setReconnectHandler(ReconnectHandler handler) { }
	@Override public void registerChannel(String channel) { }
	@Override public void unregisterChannel(String channel) { }
	@Override public Collection<String> getChannels() { return null; }
	@Override public String getGameVersion() { return null; }
	@Override public int getProtocolVersion() { return 0; }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	@Override public TaskScheduler getScheduler() { return null; }
	@Override public int getOnlineCount() { return 0; }
	@Override public void broadcast(BaseComponent... message) { }
	@Override public void broadcast(BaseComponent message) { }
	@Override public Collection<ProxiedPlayer> matchPlayer(String match) { return null; }
	@Override public Title createTitle() { return null; }
	@Override public Unsafe unsafe() { return null; }
}
