// Stand-in for a Bukkit block: its type and, for a sign, the sign's state.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block{
    private final World world;
    private final int x, y, z;
    public Material type = Material.AIR;
    public Sign state;
    
    public Block(World world, int x, int y, int z){
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public World getWorld(){ return world; }
    public Material getType(){ return type; }
    /**
     * Gives null for anything but a placed sign; Bukkit always returns a BlockState.
     */
    public Sign getState(){ return state; }
    
    public Location getLocation(){
        return new Location(world, x, y, z, 0, 0);
    }
    
    public boolean breakNaturally(){
        type = Material.AIR;
        state = null;
        return true;
    }
}
