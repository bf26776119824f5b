/*
 * Stores each named warp as its own YAML file holding name, coordinates, pitch, yaw and world
 * name, and lets players create, teleport to, delete, list, redirect and rename warps. onCommand
 * dispatches on the command name, gates each branch with checkPerm, validates names with
 * isWarpName and tests existence under the relative directory plugins/Warp. It then calls helpers
 * that read or write through the shared conf and configFile fields. Helpers clear both fields
 * before reloadConfig so it binds configFile to the requested file, and saveConfig then writes
 * conf back to that same file.
 */
package me.selrotia.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	private Logger logger;

	/**
	 * The currently loaded document and the file it came from; whichever helper last ran
	 * reloadConfig owns them, and saveConfig writes conf to configFile.
	 */
	private FileConfiguration conf = null;
	private File configFile = null;

	@Override
	public void onDisable()
	{
		super.onDisable();
		logger.info("CreativeWarp has disabled!");
	}

	@Override
	public void onEnable() {
		super.onEnable();
	    // The logger is assigned only here, so onDisable relies on onEnable having run first.
	    logger = getServer().getLogger();
	    // Creates the data folder that reloadConfig resolves warp files against, so saving a new
	    // warp has a directory to write into.
	    getDataFolder().mkdirs();


	    logger.info("CreativeWarp has enabled!");

	}

	/**
	 * Non-player senders, unmatched commands and denied permissions all reach the final return
	 * false, which Bukkit answers with the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){

	    if (sender instanceof Player) {
	      Player player = (Player) sender;
	      //commands
	      //setwarp
	      if (cmd.getName().equalsIgnoreCase("setwarp") || cmd.getName().equalsIgnoreCase("addwarp")) {
	    	if (checkPerm(player, "Warp.setwarp")) {  

		        if (args.length==1) {
	       

			    	// Rejects names that would resolve outside plugins/Warp; the name check runs
			    	// before any file is built from the name.
			    	if (!isWarpName(args[0])) {
			    		player.sendMessage(ChatColor.RED + "Invalid warp name");
			    		return false;
			    	}
			    	// Existence is tested against the fixed relative path, while the warp is
			    	// written through reloadConfig under getDataFolder().
			    	File file = new File("plugins/Warp/" + args[0] + ".yml");
		    		reloadConfig(args[0]);
	    
		    		if (!file.exists()) {
		    			//getting the players pos
						Location loc = player.getLocation();
						//writing the data into a warpobject
						Warp warp = new Warp(loc.getX(), loc.getY(), loc.getZ(), loc.getPitch(), loc.getYaw(), loc.getWorld(), args[0]);
						//writing warp into the new config file
						initWarp(warp);
						player.sendMessage(ChatColor.DARK_AQUA + "Warp " + args[0] + " was created");
						return true;
		    		} else {
		    			player.sendMessage(ChatColor.RED + "Warp does already exist");
		    			// Returning false here makes Bukkit print the usage text after the red
		    			// message.
		    			return false;
		    		}
		        }else {
		        	if (args.length!=1) {
		        		return false;
		        	}
		       }	    	 
	    	 }
	       }
	      //Warp
	      if (cmd.getName().equalsIgnoreCase("warp")) {
		    if (checkPerm(player, "Warp.warp")) {
		    	if (args.length==1) {
				 //testing if the warp exists
				 File file = new File("plugins/Warp/" + args[0] + ".yml");
			     reloadConfig(args[0]);
				    	if (isWarpName(args[0]) && file.exists()) {	    		    	
					    	// getWarp may write the player's current pitch and yaw into the file
					    	// before teleporting.
					    	Warp warp = getWarp(args[0], player);
					    	player.teleport(warp.getLocation());
			        	 	player.sendMessage(ChatColor.DARK_AQUA + "Warping was succesfully");
			        	    return true;
				    	}else {		    				
			        	 	player.sendMessage(ChatColor.RED + "Warp does not exist");
			        	 	return true;
				    	}
		       	}else {
		        	if (args.length!=1) {
		        		return false;
		        	}
		       }
		  }
	       }
	      //delwarp
	      if (cmd.getName().equalsIgnoreCase("delwarp") || cmd.getName().equalsIgnoreCase("removewarp")) {
	       	if (checkPerm(player, "Warp.delwarp")) {      		    
		       	if (args.length==1) {
			    	   
		    		File file = new File("plugins/Warp/" + args[0] + ".yml");
		    		reloadConfig(args[0]);
		    
		    		// Validating the name before the existence test keeps names that escape the
		    		// directory away from delete.
		    		if (isWarpName(args[0]) && file.exists()) {
		    			file.delete();
		    			player.sendMessage(ChatColor.DARK_AQUA + "Warp was removed");
		    			return true;
		    		} else {
		    			player.sendMessage(ChatColor.RED + "Warp does not exist");
		    			return true;
		    		}
		       }else {
		       	if (args.length!=1) {
		       		return false;
		       	}
		     }
	    	}
	      	}
	      //warplist
	      if (cmd.getName().equalsIgnoreCase("warplist")) {
	      	if (checkPerm(player, "Warp.list")) { 
		       	if (args.length==0) {
		       		String msg = "";
		       		File file = new File("plugins/Warp");
		       		File[] listFiles = file.listFiles();
		       		// listFiles returns null when the directory is missing, so the count becomes
		       		// zero and only the header with an empty line is sent.
		       		int fileCount = listFiles == null ? 0 : listFiles.length;
		       		for (int i=0;i<fileCount;i++) {
		       			File listedFile = listFiles[i];
		       			if	(listedFile.getName().endsWith(".yml")) {
			       			// The listed label is the Name key stored in the file, not the
			       			// filename itself.
			       			String warpname = getWarpName(listedFile.getName());
			       			// The separator is put before every name but the first.
			       			if (msg.isEmpty()) {
			       				msg += warpname;
			       			}else {
					       			msg += (", " + warpname);
			       			}
		       			}
		       		}
		       		player.sendMessage(ChatColor.DARK_AQUA + "-------" + ChatColor.DARK_GREEN + "WarpList" + ChatColor.DARK_AQUA + "-------");
		       		player.sendMessage(ChatColor.DARK_GREEN + msg);
		       		return true;
		       	}else {
		       	if (args.length!=0) {
			        return false;
			     }
	    	}
	        }
	    }
	      //update
	    if (cmd.getName().equalsIgnoreCase("update")) {
	    	if (checkPerm(player, "Warp.update")) {
	    	    if (args.length==2) {
			    	if (args[0].equalsIgnoreCase("direction")) {		    		
			    		File file = new File("plugins/Warp/" + args[1] + ".yml");
			    		if (isWarpName(args[1]) && file.exists()) {
					    	// Pitch is written first with a reload so conf points at this warp;
					    	// yaw then reuses that loaded document without reloading.
					    	updatePitch(args[1], player, true);
					    	updateYaw(args[1], player, false);
				    		player.sendMessage(ChatColor.DARK_AQUA + "Warp has been updated");
				    		return true;
			    		}else {
			    			player.sendMessage(ChatColor.RED + "Warp does not exist");
			    			return true;
			    		}
			    	}           
		    }else if (args.length==3) {
		            if (args[0].equalsIgnoreCase("name")) {
		            	File file = new File("plugins/Warp/" + args[1] + ".yml");
		            	// Both old and new names must stay inside the directory, and the target is
		            	// checked next so an existing warp is never overwritten.
		            	if (isWarpName(args[1]) && isWarpName(args[2]) && file.exists()) {
		            		if (new File("plugins/Warp/" + args[2] + ".yml").exists()) {
		            			player.sendMessage(ChatColor.RED + "Warp does already exist");
		            			return true;
		            		}
			            	// The new file is written from the old data before the old file is
			            	// deleted.
			            	updateName(args[1], args[2], player);
			            	file.delete();
				    		player.sendMessage(ChatColor.DARK_AQUA + "Warp has been updated");
				    		return true;
			    		}else {
			    			player.sendMessage(ChatColor.RED + "Warp does not exist");
			    			return true;
			    		}
			               		
		            }
		       }else if (args.length==0 || args.length!=2 || args.length!=3) {
			   		player.sendMessage(ChatColor.GOLD + "------UpdateList------");
			        player.sendMessage(ChatColor.DARK_GREEN + "/update direction <warpname> - It sets the direction from the player to the direction of the warp");
			        player.sendMessage(ChatColor.DARK_GREEN + "/update name <old warpname> <new warpname> - It changes the warpname");
			        return true;
			   }
	     }
	    }
	  }
	      return false;
	  }

	/**
	 * Sends the denial message itself, so callers just skip their branch on false.
	 */
	private boolean checkPerm(Player player, String perm) {
		if (player.hasPermission(perm)) {
			return true;
		}else {
			player.sendMessage(ChatColor.RED + "You do not have the permission to perform this command!");
    		return false;	
		}
	}

	/**
	 * Compares canonical parents: "a/b" resolves under plugins/Warp/a and "../x" under plugins, so
	 * both fail; a failed canonical lookup also returns false.
	 */
	private boolean isWarpName(String name) {
		File base = new File("plugins/Warp");
		File file = new File(base, name + ".yml");
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(base.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The filename already ends in .yml, so it is passed unchanged; the result is null when the
	 * file has no Name key.
	 */
	private String getWarpName(String filename) {
		conf = null;
		configFile = null;
    	reloadConfig(filename);
    	return conf.getString("Name");
	}

	private Warp getWarp(String name, Player player)
    {
        conf = null;
        configFile = null;
        reloadConfig(name+".yml");
        double x= conf.getDouble("x");
        double y = conf.getDouble("y");
        double z = conf.getDouble("z");
        // Backfills only when both keys are absent, storing the player's current facing so later
        // reads are stable.
        if (!conf.contains("Pitch") && !conf.contains("Yaw")) {
			conf.set("Pitch", player.getLocation().getPitch());
			conf.set("Yaw", player.getLocation().getYaw());
			saveConfig();
		}
        // If just one of the two keys is missing, getDouble yields 0 for it unless a jar default
        // supplies a value.
        float pitch = (float) conf.getDouble("Pitch");
        float yaw = (float) conf.getDouble("Yaw");
        String worldname = conf.getString("World");
        World world = getServer().getWorld(worldname);
        return new Warp(x,y,z,pitch, yaw, world, name);
        
    }
	/**
	 * Loads the target file first, so keys other than the seven set here survive, then overwrites
	 * those seven and saves.
	 */
	private void initWarp(Warp warp)
    {
		  conf = null;
	      configFile = null;
	      reloadConfig(warp.getName() + ".yml");
	      conf.set("Name", warp.getName());
	      conf.set("x", warp.getX());
	      conf.set("y", warp.getY());
	      conf.set("z", warp.getZ());
	      conf.set("Pitch", warp.getPitch());
	      conf.set("Yaw", warp.getYaw());
	      conf.set("World", warp.getWorld().getName());
	      saveConfig();
    }
	/**
	 * Copies the old warp under the new name; getWarp may backfill pitch and yaw into the old file
	 * first.
	 */
	private void updateName(String oldname, String newname, Player player) {
		Warp warp = getWarp(oldname, player);
		warp.setName(newname);
		initWarp(warp);
	}
	/**
	 * With reload false this writes into whatever conf is already loaded.
	 */
	private void updatePitch(String name, Player player, boolean reload){
		if (reload) {
			conf = null;
			configFile = null;
			reloadConfig(name + ".yml");
		}
    	conf.set("Pitch", player.getLocation().getPitch());
    	saveConfig();
	}
	/**
	 * With reload false it writes yaw into whatever conf is already loaded.
	 */
	private void updateYaw(String name, Player player, boolean reload){
		if (reload) {
				conf = null;
				configFile = null;
	        	reloadConfig(name + ".yml");
		}
    	conf.set("Yaw", player.getLocation().getYaw());
    	saveConfig();
	}
    /**
     * Binds configFile only when it is null, which is why callers clear it first; a jar resource
     * with the same name, if present, supplies defaults.
     */
    public void reloadConfig(String file) {
        if (configFile == null) {
        	configFile = new File(getDataFolder(), file);

        }
        conf = YamlConfiguration.loadConfiguration(configFile);

        // Look for defaults in the jar
        InputStream defConfigStream = getResource(file);
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            conf.setDefaults(defConfig);
        }
    }
    /**
     * Falls back to config.yml only while conf is null, and that name is bound only if configFile
     * is also null.
     */
    public FileConfiguration getConfig() {
        if (conf == null) {
            this.reloadConfig("config.yml");
        }
        return conf;
    }
    /**
     * Does nothing until a file has been bound; write failures are logged at SEVERE rather than
     * thrown to the command.
     */
    public void saveConfig() {
        if (conf == null || configFile == null) {
        return;
        }
        try {
            conf.save(configFile);
        } catch (IOException ex) {
            Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "Konfiguration konnte nicht nach " + configFile + " geschrieben werden.", ex);
        }
    }
	
}
