// Stand-in for Bukkit's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event{
    private final Player whoClicked;
    private final ItemStack currentItem;
    
    public InventoryClickEvent(Player whoClicked, ItemStack currentItem){
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
    }
    
    public Player getWhoClicked(){ return whoClicked; }
    public ItemStack getCurrentItem(){ return currentItem; }
    // the stand-in's clicks are all in the open menu, the view's top inventory
    public Inventory getInventory(){ return whoClicked.open; }
    public Inventory getClickedInventory(){ return whoClicked.open; }
}
