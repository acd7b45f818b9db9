// Stand-in for Bukkit's ChatColor: the colour codes Main uses, each printing as "§" and its code.
package org.bukkit;

public enum ChatColor{
    DARK_GRAY('8'), GREEN('a'), BOLD('l'), RESET('r');
    
    private final char code;
    
    ChatColor(char code){
        this.code = code;
    }
    
    @Override
    public String toString(){
        return "§" + code;
    }
}
