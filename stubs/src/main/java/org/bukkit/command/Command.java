// Stand-in for a Bukkit plugin command: name, aliases, usage and permission from plugin.yml.
package org.bukkit.command;

import java.util.List;
import java.util.Map;

public class Command{
    private final String name;
    private final Map<String,Object> yml;
    
    public Command(String name, Map<String,Object> yml){
        this.name = name;
        this.yml = yml;
    }
    
    public String getName(){ return name; }
    public String getUsage(){ return (String)yml.get("usage"); }
    public String getPermission(){ return (String)yml.get("permission"); }
    
    // true when the label is the name or an alias, ignoring case
    @SuppressWarnings("unchecked")
    public boolean matches(String label){
        return name.equalsIgnoreCase(label) || ((List<String>)yml.getOrDefault("aliases", List.of())).stream().anyMatch(label::equalsIgnoreCase);
    }
}
