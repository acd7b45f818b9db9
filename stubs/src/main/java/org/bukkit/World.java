// Stand-in for a Bukkit world: its blocks, made as AIR when first asked for, and a UUID that comes
// from its name, so that saved warps find it again after a restart.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;

public class World{
    private final String name;
    private final Map<String,Block> blocks = new HashMap<String,Block>();
    
    public World(String name){
        this.name = name;
    }
    
    public String getName(){ return name; }
    
    public UUID getUID(){
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }
    
    public Block getBlockAt(Location l){
        int x = l.getBlockX(), y = l.getBlockY(), z = l.getBlockZ();
        return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(this, x, y, z));
    }
}
