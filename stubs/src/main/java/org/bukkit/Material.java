// Stand-in for Bukkit's Material: the constants Main names and a few to hold and place.
package org.bukkit;

public enum Material{
    AIR, STONE, DIRT, DIAMOND, ENDER_PEARL, SIGN_POST, WALL_SIGN
}
