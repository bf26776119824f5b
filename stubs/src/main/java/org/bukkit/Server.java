// Stand-in for the Bukkit API: the server a plug-in runs in.
package org.bukkit;

import java.util.logging.Logger;

public interface Server {
	Logger getLogger();

	World getWorld(String name);
}
