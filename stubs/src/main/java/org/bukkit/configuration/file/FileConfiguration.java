// Stand-in for the Bukkit API: the keys and values of one configuration, with defaults for missing keys.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<>();
	private FileConfiguration defaults;

	private Object get(String path) {
		// Paths are flat keys here; Bukkit splits them at '.' into nested sections.
		Object value = values.get(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public abstract void save(File file) throws IOException;
}
