/*
 * JUnit tests that drive the warp plug-in through StandInServer. Before each test, leftover files
 * are removed, the plug-in is loaded and enabled anew, and an operator player is created. Each
 * test types command lines with run and then checks three things: the captured output text, the
 * player's position through where, and the YAML files under plugins/Warp through saved. where and
 * saved format their values the same way, so a position and a stored warp can be compared as
 * strings.
 */
package me.selrotia.main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class MainTest {
	/**
	 * Captures everything the server prints: log lines, messages as "name < text" and teleports.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final StandInServer server = new StandInServer(new PrintStream(output, true));
	private final File folder = new File("plugins/Warp");
	private JavaPlugin plugin;
	private StandInServer.StandInPlayer player;

	@BeforeEach
	void enable() throws Exception {
		// Cleaning first as well keeps files from an interrupted run out of the folder checks.
		clean();
		plugin = server.load(getClass().getClassLoader());
		// An operator, so every permission check passes; the player starts in "world" at 0 64 0,
		// yaw 0, pitch 0.
		player = server.new StandInPlayer("op", true, new Location(server.world("world"), 0, 64, 0, 0, 0));
	}

	@AfterEach
	void clean() {
		for (String name : folder.exists() ? folder.list() : new String[0]) {
			new File(folder, name).delete();
		}
		folder.delete();
		new File("plugins/x.yml").delete();
		new File("plugins").delete();
	}

	private String run(String... lines) {
		// Reset so the result holds only what these lines printed.
		output.reset();
		for (String line : lines) {
			server.dispatch(player, line);
		}
		return output.toString();
	}

	private String where() {
		Location l = player.getLocation();
		// For example, "tp nether 10.5 70 -3.25 90 15" gives "nether 10.5 70.0 -3.25 90.0 15.0".
		return l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " " + l.getYaw() + " " + l.getPitch();
	}

	private String saved(String name) {
		YamlConfiguration c = YamlConfiguration.loadConfiguration(new File(folder, name + ".yml"));
		// The casts make yaw and pitch print as floats, like Location's getters; a missing key
		// gives "null" and 0.0 values.
		return c.getString("World") + " " + c.getDouble("x") + " " + c.getDouble("y") + " " + c.getDouble("z") + " " + (float) c.getDouble("Yaw") + " " + (float) c.getDouble("Pitch");
	}

	@Test
	void enableMakesTheWarpFolderAndDisableIsLogged() {
		assertTrue(folder.isDirectory());
		plugin.onDisable();
		assertTrue(output.toString().contains("CreativeWarp has disabled!"));
	}

	@Test
	void setwarpAndAddwarpSaveThePlayersPlace() {
		run("tp nether 10.5 70 -3.25 90 15", "/setwarp home", "/addwarp mine");
		assertEquals(where(), saved("home"));
		assertEquals(where(), saved("mine"));
	}

	@Test
	void warpMovesThePlayerBack() {
		run("tp nether 10.5 70 -3.25 90 15", "/setwarp home");
		String home = where();
		run("tp world 1 2 3 4 5", "/warp home");
		assertEquals(home, where());
	}

	@Test
	void delwarpAndRemovewarpDeleteTheWarp() {
		run("/setwarp home", "/setwarp mine", "/delwarp home", "/removewarp mine");
		assertEquals(0, folder.list().length);
	}

	@Test
	void warplistNamesEveryWarp() {
		// Removes the still-empty folder, so /warplist is also tried when it does not exist.
		folder.delete();
		assertTrue(run("/warplist").contains("WarpList"));
		run("/setwarp home", "/setwarp mine");
		String list = run("/warplist");
		assertTrue(list.contains("home, mine") || list.contains("mine, home"), list);
	}

	@Test
	void updateDirectionTakesThePlayersDirection() {
		run("/setwarp home", "tp nether 1 2 3 90 15", "/update direction home");
		// The position stays where home was set; only yaw and pitch come from the later teleport.
		assertEquals("world 0.0 64.0 0.0 90.0 15.0", saved("home"));
	}

	@Test
	void updateNameMovesTheWarp() {
		run("tp nether 1 2 3 4 5", "/setwarp home");
		String home = where();
		run("/update name home cave", "tp world 0 0 0 0 0", "/setwarp mine");
		// Renaming a warp to its own name and renaming onto an existing warp must both be refused.
		assertTrue(run("/update name cave cave", "/update name mine cave").contains("Warp does already exist"));
		run("/warp cave");
		assertFalse(new File(folder, "home.yml").exists());
		assertEquals(home, where());
	}

	@Test
	void updateWithoutKnownArgumentsListsTheUpdateCommands() {
		assertTrue(run("/update").contains("UpdateList"));
	}

	@Test
	void playersWithoutPermissionAreRefused() {
		run("/setwarp home");
		// Not an operator, so StandInPlayer.hasPermission returns false.
		player = server.new StandInPlayer("guest", false, new Location(server.world("end"), 0, 0, 0, 0, 0));
		for (String command : new String[] { "/setwarp mine", "/warp home", "/delwarp home", "/warplist", "/update name home cave" }) {
			assertTrue(run(command).contains("You do not have the permission"), command);
		}
		// The guest was never moved by /warp home.
		assertEquals("end 0.0 0.0 0.0 0.0 0.0", where());
		assertArrayEquals(new String[] { "home.yml" }, folder.list());
	}

	@Test
	void namesOutsideTheWarpFolderAreRefused() throws IOException {
		// "../x" would lead to plugins/x.yml, outside the warp folder.
		assertTrue(run("/setwarp ../x").contains("Invalid warp name"));
		File outside = new File("plugins/x.yml");
		assertTrue(outside.createNewFile());
		run("/setwarp home", "/delwarp ../x", "/update name home ../x");
		// Length 0 shows nothing was written to the outside file.
		assertEquals(0, outside.length());
		assertTrue(new File(folder, "home.yml").exists());
	}

	@Test
	void anExistingWarpIsNotOverwritten() {
		run("tp nether 1 2 3 4 5", "/setwarp home");
		String home = saved("home");
		assertTrue(run("tp world 0 0 0 0 0", "/setwarp home").contains("Warp does already exist"));
		assertEquals(home, saved("home"));
	}

	@Test
	void aMissingWarpDoesNotExist() {
		for (String command : new String[] { "/warp none", "/delwarp none", "/update direction none", "/update name none cave" }) {
			assertTrue(run(command).contains("Warp does not exist"), command);
		}
	}

	@Test
	void aWrongArgumentCountShowsTheUsage() {
		for (String command : new String[] { "/setwarp", "/addwarp a b", "/warp", "/delwarp a b", "/removewarp", "/warplist a", "/update a b" }) {
			assertTrue(run(command).contains("< " + command.split(" ")[0]), command);
		}
	}

	@Test
	void aWarpWithoutDirectionTakesThePlayersAndKeepsIt() throws IOException {
		try (FileWriter writer = new FileWriter(new File(folder, "old.yml"))) {
			// A warp file written without Yaw and Pitch keys.
			writer.write("Name: old\nx: 1\ny: 2\nz: 3\nWorld: world\n");
		}
		run("tp world 0 0 0 45 30", "/warp old");
		// The player keeps the yaw 45 and pitch 30 they had before the warp.
		assertEquals("world 1.0 2.0 3.0 45.0 30.0", where());
		// The missing direction is written back into the file.
		assertEquals(where(), saved("old"));
	}
}
