/*
 * Integration tests that start the proxy once with the plug-in jars in target, type input lines
 * into it and compare what it prints to standard output. run reads each line into the proxy, then
 * takes and clears the captured text, so each call returns only the output of its own lines. All
 * tests share the proxy, its two servers and its player map. Re-adding a player replaces the entry
 * of the same lower-case name, so each test can bring its players online again whatever ran
 * before.
 */
package de.rt.bungee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInProxy;

/**
 * Loads the built plug-in jar from target/ into the stand-in proxy, as the proxy does, and types
 * commands as players and as the console. The proxy is set up once per JVM, so each test brings its
 * players online again.
 */
class BungeeUtilitiesIT {

	/**
	 * Every message reaches this buffer, because the proxy's senders print with System.out.println
	 * and System.out is replaced in start.
	 */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static final String BANNER = "§7[§3Bungee§7-§5Utilities§7] §6Plugin by §4Sample_Author";
	private static StandInProxy proxy;
	private static List<String> startOutput;

	@BeforeAll
	static void start() {
		// This must happen before the proxy starts, or the banner printed while the plug-in is
		// enabled would be lost.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		proxy = StandInProxy.start(new File("target"));
		// lobby is open to all, while dev is restricted: a sender needs bungeecord.server.dev to
		// join it. The start output is kept here because the next run clears the buffer.
		startOutput = run("server lobby", "server dev restricted");
	}

	/** Reads the lines into the proxy and returns what it printed. */
	private static List<String> run(String... lines) {
		for(String line : lines)
			proxy.read(line);
		// Lines are compared exactly, trailing spaces included, as in the kick reason "spam §cnow
		// ".
		List<String> output = out.toString(StandardCharsets.UTF_8).lines().collect(Collectors.toList());
		// Clearing the buffer stops one call's output from leaking into the next call's result.
		out.reset();
		return output;
	}

	/**
	 * Containment ignores order and extra lines, such as messages to players left online by other
	 * tests.
	 */
	private static void assertHas(List<String> output, String... lines) {
		for(String line : lines)
			assertTrue(output.contains(line), "'" + line + "' is not in " + output);
	}

	private static String serverOf(String player) {
		// getServer yields a connection whose methods all return the sender's current server, so
		// this shows where the last connect put the player; it throws when the player is offline.
		return proxy.getPlayer(player).getServer().getInfo().getName();
	}

	@Test
	void loadRegistersTheCommandsAndStopDisables() {
		assertHas(startOutput, BANNER);
		Set<String> commands = proxy.getPluginManager().getCommands().stream().map(Map.Entry::getKey).collect(Collectors.toSet());
		assertEquals(Set.of("find", "joinme", "kick", "send", "server"), commands);
		// stop calls onDisable on every loaded plug-in; run with no lines then just collects what
		// that printed.
		proxy.stop();
		assertHas(run(), BANNER);
	}

	@Test
	void findTellsTheServerOfAPlayer() {
		assertEquals(List.of("[Alice] §aDer Spieler §6Bob §abefindet sich auf: §9dev§a!"),
				run("player Alice lobby", "player Bob dev", "Alice /find bob"));
	}

	@Test
	void joinmeInvitesEveryoneToTheSendersServer() {
		List<String> output = run("player Alice lobby", "player Bob dev", "Bob /joinme");
		// The invitation goes to every online player and to the console, which is why CONSOLE is
		// checked as well.
		for(String name : List.of("Alice", "Bob", "CONSOLE"))
			assertHas(output, "[" + name + "] §8'§9Bob§8' §amöchte mit dir Spielen.", "[" + name + "] §aEr spielt auf §8'§5dev§8'§a!");
	}

	@Test
	void kickDisconnectsWithTheDefaultOrTheGivenReason() {
		assertEquals(List.of("Bob is disconnected: §cDu wurdest gekickt!", "[Admin] §aDer Spieler §8'§9Bob§8' §awurde gekickt!"),
				run("player Admin lobby system.bungee.kick", "player Bob dev", "Admin /kick Bob"));
		// A disconnect removes the player from the proxy's map, so the name no longer resolves.
		assertNull(proxy.getPlayer("Bob"));
		// Bob is brought back first; the reason's &c comes out as §c.
		assertEquals(List.of("Bob is disconnected: spam §cnow ", "[Admin] §aDer Spieler §8'§9Bob§8' §awurde für §8'§6spam §cnow §8'§a gekickt!"),
				run("player Bob dev", "Admin /kick Bob spam &cnow"));
		assertNull(proxy.getPlayer("Bob"));
	}

	@Test
	void sendMovesAPlayerToAServer() {
		assertEquals(List.of("[Admin] §aDer Spieler §8'§9Bob§8' §awird nach §8'§9lobby§8' §agesendet §7...",
				"[Bob] §aDu wirst nach §8'§9lobby§8' §agesendet §7...", "Bob connects to lobby"),
				run("player Admin lobby system.bungee.send", "player Bob dev", "Admin /send Bob lobby"));
		assertEquals("lobby", serverOf("Bob"));
	}

	@Test
	void serverListsTheServersAndJumpsToOne() {
		assertHas(run("player Alice lobby system.bungee.server", "Alice /server"),
				"[Alice] §aDu befindest dich auf: §9lobby§a!", "[Alice] §alobby§8, §cdev");
		// With bungeecord.server.dev, dev is listed in green (§a) instead of the red (§c) that
		// Alice saw.
		assertHas(run("player Dev lobby system.bungee.server bungeecord.server.dev", "Dev /server"), "[Dev] §alobby§8, §adev");
		assertEquals(List.of("[Dev] §aDu wirst nach §8'§9dev§8' §agesendet! §7...", "Dev connects to dev"), run("Dev /server dev"));
		assertEquals("dev", serverOf("Dev"));
	}

	@Test
	void withoutPermissionKickAndSendSayNothingAndServerRefuses() {
		// Without the permission, kick and send print nothing at all, and Bob stays on dev.
		assertEquals(List.of(), run("player Eve lobby", "player Bob dev", "Eve /kick Bob", "Eve /send Bob lobby"));
		assertEquals("dev", serverOf("Bob"));
		assertEquals(List.of("[Eve] §cDu hast keine Rechte dazu!"), run("Eve /server"));
	}

	@Test
	void bypassHidesFromFindAndProtectsFromKickAndSend() {
		String rights = "[Admin] §cDer Spieler §8'§9Boss§8' §chat §c§lBYPASS§r§c-Rechte!";
		// The kick message appears twice, once for the kick without a reason and once for the kick
		// with one.
		assertEquals(List.of("[Admin] §cDer angegebene Spieler hat §c§lBYPASS§r§c-Rechte!", rights, rights,
				"[Admin] §cDer Spieler §8'§9Boss§8' §chat §c§lBYPASS§r§c-Berechtigung!"),
				run("player Admin lobby system.bungee.kick system.bungee.send",
						"player Boss dev system.bungee.find.bypass system.bungee.kick.bypass system.bungee.send.bypass",
						"Admin /find Boss", "Admin /kick Boss", "Admin /kick Boss spam", "Admin /send Boss lobby"));
		assertEquals("dev", serverOf("Boss"));
	}

	@Test
	void offlinePlayersAreReported() {
		String offline = "[Admin] §cDer Spieler §8'§9Ghost§8' §cist nicht online!";
		assertEquals(List.of("[Admin] §cDer angegebene Spieler befindet sich nicht auf unserem Netzwerk!", offline, offline,
				"[Admin] §cDer Spieler §8'§9Ghost§8' §cist nicht Online!"),
				run("player Admin lobby system.bungee.kick system.bungee.send",
						"Admin /find Ghost", "Admin /kick Ghost", "Admin /kick Ghost spam", "Admin /send Ghost lobby"));
	}

	@Test
	void unknownServersAreReported() {
		String hint = "[Admin] §cNutze §6/server §cum eine liste aller §aonline §cServer zu sehen!";
		String unknown = "[Admin] §cDer Server §8'§9nether§8' §cexistiert nicht oder ist offline!";
		// Each unknown server prints the error and then the hint, and nobody moves.
		assertEquals(List.of(unknown, hint, unknown, hint),
				run("player Admin lobby system.bungee.send system.bungee.server", "player Bob dev", "Admin /send Bob nether", "Admin /server nether"));
		assertEquals("dev", serverOf("Bob"));
		assertEquals("lobby", serverOf("Admin"));
	}

	@Test
	void restrictedServerRefusesAPlayerWithoutItsPermission() {
		assertEquals(List.of("[Alice] §cDu kannst dich nicht nach §8'§9dev§8' §csenden!",
				"[Alice] §cNutze §6/server §cum eine liste aller §aonline §cServer zu sehen!"),
				run("player Alice lobby system.bungee.server", "Alice /server dev"));
		assertEquals("lobby", serverOf("Alice"));
	}

	@Test
	void wrongArgumentCountsShowTheUsage() {
		// find gets 0 arguments, kick 0, send 1 and server 2; each count is outside what the
		// command accepts.
		assertEquals(List.of("[Admin] §cBitte benutze §8/§6find §8<§6Name§8>§c!",
				"[Admin] §cBitte nutze: §6/kick §8<§6Player§8> [<§6Reason§8>]§c!",
				"[Admin] §cBitte nutze: §6/send §8<§6Spieler§8> <§6Server§8>§c!",
				"[Admin] §cBitte nutze: §6/server §8[<§6Server§8>]§c!"),
				run("player Admin lobby system.bungee.kick system.bungee.send system.bungee.server",
						"Admin /find", "Admin /kick", "Admin /send Bob", "Admin /server lobby dev"));
	}

	@Test
	void theConsoleIsToldToBeAPlayer() {
		// "console" makes the proxy's console the sender, and each of the five commands refuses
		// it.
		assertEquals(Collections.nCopies(5, "[CONSOLE] §cDu musst ein Spieler sein!"),
				run("console /find Bob", "console /joinme", "console /kick Bob", "console /send Bob lobby", "console /server"));
	}
}
