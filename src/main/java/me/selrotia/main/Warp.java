/*
 * Holds a named warp point: its coordinates, view direction and world, fixed at construction
 * except for the name, which setName can replace. getLocation builds a new Bukkit Location from
 * these values on each call.
 */
package me.selrotia.main;

import org.bukkit.Location;
import org.bukkit.World;

public class Warp {
	private double x;
	private double y;
	private double z;
	private float pitch;
	private float yaw;
	private World world;
	private String name;

	/**
	 * Takes pitch before yaw, the reverse of Location's constructor.
	 */
	public Warp(double x, double y, double z, float pitch, float yaw, World world, String name) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.pitch = pitch;
		this.yaw = yaw;
		this.world = world;
		this.name = name;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public float getPitch() {
		return pitch;
	}

	public float getYaw() {
		return yaw;
	}

	public World getWorld() {
		return world;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Location getLocation() {
		// Passes yaw before pitch to put them back into Location's order.
		return new Location(world, x, y, z, yaw, pitch);
	}
}
