// Stand-in for a Bukkit chest inventory: a title and its slots.
package org.bukkit.inventory;

public class Inventory{
    public final String title;
    public final ItemStack[] items;
    
    public Inventory(int size, String title){
        this.title = title;
        this.items = new ItemStack[size];
    }
    
    // puts the item into the first empty slot
    public void addItem(ItemStack item){
        for(int i = 0; i < items.length; i++){
            if(items[i] == null){
                items[i] = item;
                return;
            }
        }
    }
}
