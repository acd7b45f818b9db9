// Stand-in for a Bukkit command sender: prints what it is sent, with its name, and holds the
// permissions it was granted.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

public class CommandSender{
    public final String name;
    public final Set<String> permissions = new HashSet<String>();
    
    public CommandSender(String name){
        this.name = name;
    }
    
    public void sendMessage(String message){
        System.out.println("[" + name + "] " + message);
    }
    
    public boolean hasPermission(String permission){
        return permissions.contains(permission);
    }
}
