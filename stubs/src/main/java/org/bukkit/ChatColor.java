// Stand-in for the Bukkit API: the chat colours the plug-in uses, each giving its colour code.
package org.bukkit;

public enum ChatColor {
	RED('c'), DARK_AQUA('3'), DARK_GREEN('2'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
