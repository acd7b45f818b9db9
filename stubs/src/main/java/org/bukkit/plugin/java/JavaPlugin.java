// Stand-in for Bukkit's JavaPlugin. As Bukkit's loader does, the server that loads the plugin
// hands it its server and description before its constructor runs, so field initialisers can
// use them; the data folder is plugins/<name>.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin{
    private final Server server = Server.loading;
    private final PluginDescriptionFile description = server.description;
    private final File dataFolder = new File(server.pluginsFolder, description.getName());
    private FileConfiguration config;
    
    public Server getServer(){ return server; }
    public PluginDescriptionFile getDescription(){ return description; }
    public String getName(){ return description.getName(); }
    public File getDataFolder(){ return dataFolder; }
    public Command getCommand(String name){ return description.getCommand(name); }
    
    public FileConfiguration getConfig(){
        if(config == null){
            reloadConfig();
        }
        return config;
    }
    
    /**
     * Unlike Bukkit's, this sets no defaults from a config.yml bundled in the plugin jar.
     */
    public void reloadConfig(){
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }
    
    public void saveConfig(){
        try{
            getConfig().save(new File(dataFolder, "config.yml"));
        }catch(IOException e){
            // Bukkit logs this failure through the plugin's logger, while this stub prints it to
            // standard output.
            System.out.println("Could not save config.yml: " + e);
        }
    }
    
    public void onEnable(){
    }
    
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        return false;
    }
    
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args){
        return null;
    }
}
