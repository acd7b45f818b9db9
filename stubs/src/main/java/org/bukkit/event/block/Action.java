// Stand-in for Bukkit's block Action.
package org.bukkit.event.block;

public enum Action{
    RIGHT_CLICK_BLOCK
}
