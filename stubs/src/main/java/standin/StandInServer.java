// Stand-in server, not Bukkit: loads a plug-in, enables it and hands it a player's commands typed on
// standard input; it prints the plug-in's log lines, what the player is sent and where the player is moved.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
	private final PrintStream out;
	private final Logger logger = Logger.getAnonymousLogger();
	private final Map<String, World> worlds = new HashMap<>();
	private Map<String, Map<String, String>> commands;
	private JavaPlugin plugin;

	public StandInServer(PrintStream out) {
		this.out = out;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	// Started with the path of the plug-in jar; the end of the input disables the plug-in.
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(System.out);
		JavaPlugin plugin = server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, StandInServer.class.getClassLoader()));
		Player player = server.new StandInPlayer("console", true, new Location(server.world("world"), 0, 64, 0, 0, 0));
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			server.dispatch(player, line);
		}
		plugin.onDisable();
	}

	// Creates the main class named in the loader's plugin.yml, with its data folder plugins/<name>, and enables it.
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, String>>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File("plugins", (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	// "/<command> <args>" goes to the plug-in, "tp <world> <x> <y> <z> <yaw> <pitch>" moves the player.
	public void dispatch(Player player, String line) {
		String[] words = line.trim().split(" +");
		String label = words[0].startsWith("/") ? words[0].substring(1) : null;
		if (words[0].equals("tp") && words.length == 7) {
			player.teleport(new Location(world(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Float.parseFloat(words[5]), Float.parseFloat(words[6])));
		} else if (commands.containsKey(label)) {
			if (!plugin.onCommand(player, new Command(label) {}, label, Arrays.copyOfRange(words, 1, words.length))) {
				player.sendMessage(commands.get(label).get("usage").replace("<command>", label));
			}
		} else {
			player.sendMessage("Unknown command");
		}
	}

	// The world of that name, made when first named.
	public World world(String name) {
		return worlds.computeIfAbsent(name, key -> () -> key);
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public World getWorld(String name) {
		return worlds.get(name);
	}

	// An operator holds every permission, any other player none.
	public class StandInPlayer implements Player {
		private final String name;
		private final boolean operator;
		private Location location;

		public StandInPlayer(String name, boolean operator, Location location) {
			this.name = name;
			this.operator = operator;
			this.location = location;
		}

		@Override
		public void sendMessage(String message) {
			out.println(name + " < " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return operator;
		}

		@Override
		public Location getLocation() {
			return location;
		}

		@Override
		public boolean teleport(Location location) {
			this.location = location;
			out.println(name + " moved to " + location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ() + " yaw " + location.getYaw() + " pitch " + location.getPitch());
			return true;
		}
	}
}
