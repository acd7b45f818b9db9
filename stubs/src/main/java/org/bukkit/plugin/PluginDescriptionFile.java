// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says, commands included.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, a plugin.yml without commands fails here, and a missing name, main or version
 * goes unchecked.
 */
@SuppressWarnings("unchecked")
public class PluginDescriptionFile{
    private final Map<String,Object> yml;
    private final List<Command> commands = new ArrayList<Command>();
    
    public PluginDescriptionFile(InputStream in){
        yml = new Yaml().load(in);
        ((Map<String,Map<String,Object>>)yml.get("commands")).forEach((name, command) -> commands.add(new Command(name, command)));
    }
    
    public String getName(){ return (String)yml.get("name"); }
    public String getMain(){ return (String)yml.get("main"); }
    public String getVersion(){ return String.valueOf(yml.get("version")); }
    public String getWebsite(){ return (String)yml.get("website"); }
    public List<String> getAuthors(){ return (List<String>)yml.get("authors"); }
    
    // the command whose name or alias is the label, ignoring case
    public Command getCommand(String label){
        for(Command command:commands){
            if(command.matches(label)){
                return command;
            }
        }
        return null;
    }
}
