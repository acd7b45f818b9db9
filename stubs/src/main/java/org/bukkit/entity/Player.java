// Stand-in for a Bukkit player: where it stands, what it holds and which inventory it has open;
// teleports and opened inventories are printed.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;

public class Player extends CommandSender{
    private final PluginManager pluginManager;
    public Location location;
    public Material hand = Material.AIR;
    public Inventory open;
    
    public Player(String name, Location location, PluginManager pluginManager){
        super(name);
        this.location = location;
        this.pluginManager = pluginManager;
    }
    
    public World getWorld(){ return location.getWorld(); }
    public Location getLocation(){ return location; }
    public ItemStack getItemInHand(){ return new ItemStack(hand); }
    
    // as in Bukkit, a location whose world isn't loaded is refused
    public boolean teleport(Location to){
        if(to.getWorld() == null){
            throw new IllegalArgumentException("location.world");
        }
        location = to;
        System.out.println("* " + name + " teleported to " + to);
        return true;
    }
    
    public void openInventory(Inventory inventory){
        // The open inventory is replaced without firing InventoryCloseEvent for the old one or
        // InventoryOpenEvent, both of which Bukkit fires.
        open = inventory;
        System.out.println("* " + name + " opened " + inventory.title + " (" + inventory.items.length + " slots)");
        for(int i = 0; i < inventory.items.length; i++){
            if(inventory.items[i] != null){
                System.out.println("*   slot " + i + ": " + inventory.items[i]);
            }
        }
    }
    
    public void closeInventory(){
        if(open != null){
            pluginManager.callEvent(new InventoryCloseEvent(this));
            open = null;
        }
    }
}
