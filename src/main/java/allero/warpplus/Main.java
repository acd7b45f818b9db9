/*
 * Runs a Bukkit plugin that stores named teleport points in its config and lets players reach them
 * by command, by an inventory menu and by signs. Each warp lives under "warp.<name>" with world
 * UID, coordinates, yaw, pitch and a menu item, while the "warps" list holds the names; getWarp
 * counts a name as existing only when it is in that list, and the other methods check through it.
 * onCommand hands the commands to addWarp, warp, setWarpItem and deleteWarp, and each change is
 * saved to disk at once. The menu shares the viewers list with the click and close handlers, and
 * the sign handlers match the colored header that signSetup writes.
 */
package allero.warpplus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
    
    /**
     * Field initializers run in order, so this alias is set before config and prefix below read
     * from it.
     */
    public JavaPlugin plugin = this;
    /**
     * The one live configuration object; every warp read and write goes through this reference,
     * and reload swaps it for the freshly loaded one.
     */
    public FileConfiguration config = plugin.getConfig();
    public File configFile = new File(this.getDataFolder(),"config.yml");
    
    /**
     * Commands listed in the help output; each must be declared in plugin.yml, because the help
     * loop calls getCommand(cmd).getUsage() on it.
     */
    public String[] commands = {"warpplus", "warp", "warps", "addwarp", "deletewarp"};
    
    /**
     * Players who currently have the warps menu open; the listing command adds them and
     * onPlayerClose removes them, and the click handler uses membership to tell the menu apart
     * from other inventories.
     */
    public ArrayList<Player> viewers = new ArrayList<Player>();
    
    /**
     * Built once at construction from the plugin name in dark gray bold brackets; onEnable
     * prepends it to the messages when the "prefix" option is true.
     */
    public String prefix = ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "[" + ChatColor.RESET + "" + ChatColor.GREEN + "" + plugin.getName() + "" + ChatColor.RESET + "" + ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "] " + ChatColor.RESET + "";
    /**
     * These message fields are filled in onEnable from the text.* entries with & turned into §
     * color codes; placeholders such as %WARP%, %USAGE% and %ITEM% are replaced only when a
     * message is sent.
     */
    public String noPermission;
    public String playerOnly;
    public String warpExisting;
    public String warpNotExisting;
    public String warpCreate;
    public String warpDelete;
    public String wrongUsage;
    public String configReload;
    public String itemSet;
    public String clickToTeleport;
    
    @Override
    public void onEnable(){
        this.getServer().getPluginManager().registerEvents(this, this);
        
        // addDefault only supplies values missing from the file; entries a user already set are
        // kept.
        config.addDefault("bstats",true);
        config.addDefault("prefix",true);
        config.addDefault("coordsOnly",false);
        
        config.addDefault("text.noPermission","&c&lYou do not have permission to preform this action!");
        config.addDefault("text.playerOnly","&c&lThis command can only be preformed by a player!");
        config.addDefault("text.warpExisting","&c&lThe warp &r&6&l%WARP%&r&c&l does already exist!");
        config.addDefault("text.warpNotExisting","&c&lThe warp &r&6&l%WARP%&r&c&l doesn't exist!");
        config.addDefault("text.warpCreate","&a&lThe warp &r&6&l%WARP%&r&a&l was successfully created!");
        config.addDefault("text.warpDelete","&a&lThe warp &r&6&l%WARP%&r&a&l was successfully deleted!");
        config.addDefault("text.wrongUsage","&c&lUsage: %USAGE%!");
        config.addDefault("text.configReload","&a&lReloaded config!");
        config.addDefault("text.itemSet","&a&lSet the item of &r&6&l%WARP%&r&a&l to &r&6&l%ITEM%&r&a&l!");
        config.addDefault("text.clickToTeleport","&a&lClick to teleport!");
        // The empty default makes getList("warps") return a list rather than null on a fresh
        // config, which the rest of the class relies on.
        config.addDefault("warps",new ArrayList<String>());
        
        // Every listed warp without an item gets the ender pearl, so the menu has a material name
        // to parse for it.
        for(Object s:config.getList("warps")){
            if(!config.contains("warp." + s + ".item")){
                config.set("warp." + s + ".item",Material.ENDER_PEARL.name());
            }
        }
        
        // Reading text.* before copyDefaults still works, because getString falls back to the
        // defaults added above.
        if(config.getBoolean("prefix")){
            noPermission = prefix + config.getString("text.noPermission").replace("&","§");
            playerOnly = prefix + config.getString("text.playerOnly").replace("&","§");
            warpExisting = prefix + config.getString("text.warpExisting").replace("&","§");
            warpNotExisting = prefix + config.getString("text.warpNotExisting").replace("&","§");
            warpCreate = prefix + config.getString("text.warpCreate").replace("&","§");
            warpDelete = prefix + config.getString("text.warpDelete").replace("&","§");
            wrongUsage = prefix + config.getString("text.wrongUsage").replace("&","§");
            configReload = prefix + config.getString("text.configReload").replace("&","§");
            itemSet = prefix + config.getString("text.itemSet").replace("&","§");
        }else{
            noPermission = config.getString("text.noPermission").replace("&","§");
            playerOnly = config.getString("text.playerOnly").replace("&","§");
            warpExisting = config.getString("text.warpExisting").replace("&","§");
            warpNotExisting = config.getString("text.warpNotExisting").replace("&","§");
            warpCreate = config.getString("text.warpCreate").replace("&","§");
            warpDelete = config.getString("text.warpDelete").replace("&","§");
            wrongUsage = config.getString("text.wrongUsage").replace("&","§");
            configReload = config.getString("text.configReload").replace("&","§");
            itemSet = config.getString("text.itemSet").replace("&","§");
        }
        // Used as item lore in the menu, so it never gets the prefix.
        clickToTeleport = config.getString("text.clickToTeleport").replace("&","§");
        
        // Copying defaults and saving writes any missing option and the items filled in above back
        // to config.yml.
        config.options().copyDefaults(true);
        this.saveConfig();
        
        if(config.getBoolean("bstats")){
            this.getServer().getConsoleSender().sendMessage(prefix + "Sending statistics to bStats...");
            Metrics metrics = new Metrics(this);
            // The pie value is the server's IP and port joined with a colon.
            metrics.addCustomChart(new Metrics.SimplePie("server_ips", new Callable<String>(){
                @Override
                public String call() throws Exception{
                    return getServer().getIp() + ":" + getServer().getPort();
                }   
            }));
        }else{
            this.getServer().getConsoleSender().sendMessage(prefix + "Not sending statistics to bStats because you disabled it...");
        }
        
    }
    
    /**
     * Each block compares command.getName(), so aliases arrive under their declared main name;
     * every path returns true, so Bukkit never prints the usage line itself and bad usage is
     * reported through wrongUsage.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // p stays null for the console and command blocks, which is how player-only commands are
        // refused.
        Player p = null;
        if(sender instanceof Player){
            p = (Player)sender;
        }
        
        if(command.getName().equalsIgnoreCase("warpplus") || command.getName().equalsIgnoreCase("warp+")){
            // The needed permission comes from the command's entry in plugin.yml.
            if(sender.hasPermission(command.getPermission())){
                
                if(args.length == 1 && args[0].equalsIgnoreCase("reload")){
                    // The plugin's own config is reloaded, so saveConfig() writes what was read.
                    // The message strings and the prefix built in onEnable keep their old values
                    // until the next enable.
                    plugin.reloadConfig();
                    config = plugin.getConfig();
                    sender.sendMessage(configReload);
                    return true;
                }
                
                sender.sendMessage("§2§l------§r§6WarpPlus§r§2§l------");
                // get(0) needs at least one author declared in plugin.yml.
                sender.sendMessage("§2Plugin by: §r§6§l" + plugin.getDescription().getAuthors().get(0));
                sender.sendMessage("§2Version: §r§6§l" + plugin.getDescription().getVersion());
                sender.sendMessage("§2Website: §r§6§l" + plugin.getDescription().getWebsite());
                sender.sendMessage("§2§l-------------------");
                
                if(sender.hasPermission("warpplus.help")){
                    sender.sendMessage("§2§l------§r§6Commands§r§2§l------");
                    // Finds the widest command name so the names can be padded into a column.
                    int longest = 0;

                    for(String cmd:commands){
                        if(cmd.length() > longest){
                            longest = cmd.length();
                        }
                    }

                    for(String cmd:commands){
                        // With "warpplus" (8 chars) as the widest, "warp" becomes "warp" plus four
                        // spaces.
                        String cmds = cmd;
                        // pad command names to equal width
                        while(cmds.length() != longest){
                            cmds += " ";
                        }
                        // The usage text's <command> token is replaced by the command name to show
                        // the real syntax.
                        sender.sendMessage("§2/" + cmds + "§r §6§l| §r§2/" + plugin.getCommand(cmd).getUsage().replace("<command>", cmd));
                    }
                    sender.sendMessage("§2§l--------------------");
                }
            }else{
                sender.sendMessage(noPermission);
            }
        }
        
        if(command.getName().equalsIgnoreCase("addwarp")){
            if(p != null){
                if(sender.hasPermission(command.getPermission())){
                    // Exactly one argument, the warp name, is accepted; anything else gets the
                    // usage message.
                    if(args.length == 1){
                        addWarp(args[0],p);
                    }else{
                        // %USAGE% is replaced first with "/" plus the usage, then <command> across
                        // the whole message; a usage of "<command> <name>" ends as "/addwarp
                        // <name>".
                        p.sendMessage(wrongUsage.replace("%USAGE%","/"+getCommand(command.getName()).getUsage()).replace("<command>",command.getName()));
                    }
                }else{
                    sender.sendMessage(noPermission);
                }
            }else{
                sender.sendMessage(playerOnly);
            }
        }
        
        if(command.getName().equalsIgnoreCase("warp")){
            if(p != null){
                if(sender.hasPermission(command.getPermission())){
                    if(args.length == 1){
                        warp(args[0],p);
                    }else{
                        p.sendMessage(wrongUsage.replace("%USAGE%","/"+getCommand(command.getName()).getUsage()).replace("<command>",command.getName()));
                    }
                }else{
                    sender.sendMessage(noPermission);
                }
            }else{
                sender.sendMessage(playerOnly);
            }
        }
        
        // Unlike the others, this command is not in the help list above.
        if(command.getName().equalsIgnoreCase("setwarpitem")){
            if(p != null){
                if(sender.hasPermission(command.getPermission())){
                    if(args.length == 1){
                        setWarpItem(args[0],p);
                    }else{
                        p.sendMessage(wrongUsage.replace("%USAGE%","/"+getCommand(command.getName()).getUsage()).replace("<command>",command.getName()));
                    }
                }else{
                    sender.sendMessage(noPermission);
                }
            }else{
                sender.sendMessage(playerOnly);
            }
        }
        
        // Takes the sender, not p, so the console can delete warps too.
        if(command.getName().equalsIgnoreCase("deletewarp") || command.getName().equalsIgnoreCase("delwarp")){
            if(sender.hasPermission(command.getPermission())){
                if(args.length == 1){
                    deleteWarp(args[0],sender);
                }else{
                    sender.sendMessage(wrongUsage.replace("%USAGE%","/"+getCommand(command.getName()).getUsage()).replace("<command>",command.getName()));
                }
            }else{
                sender.sendMessage(noPermission);
            }
        }
        
        if(command.getName().equalsIgnoreCase("warps") || command.getName().equalsIgnoreCase("listwarps") || command.getName().equalsIgnoreCase("seewarps") || command.getName().equalsIgnoreCase("allwarps")){
            if(sender.hasPermission(command.getPermission())){
                
                // non-players get a text list with coordinates
                if(p == null){
                    // The cast assumes the list holds only strings, as addWarp writes it.
                    List<String> wps = (List<String>)config.getList("warps");
                    sender.sendMessage("§2§l------§r§6Warps§r§2§l------");
                    // Widths of the longest name and of the longest X, Y and Z text, so each
                    // column lines up.
                    int longest = 0;
                    int longestX = 0;
                    int longestY = 0;
                    int longestZ = 0;
                    
                    for(String w:wps){
                        if(w.length() > longest){
                            longest = w.length();
                        }
                        // Each getWarp call builds a new Location from config, so this loop reads
                        // each warp several times.
                        if(Integer.toString(getWarp(w).getBlockX()).length() > longestX){
                            longestX = Integer.toString(getWarp(w).getBlockX()).length();
                        }
                        if(Integer.toString(getWarp(w).getBlockY()).length() > longestY){
                            longestY = Integer.toString(getWarp(w).getBlockY()).length();
                        }
                        if(Integer.toString(getWarp(w).getBlockZ()).length() > longestZ){
                            longestZ = Integer.toString(getWarp(w).getBlockZ()).length();
                        }
                    }
                    
                    for(String w:wps){
                        String ws = w;
                        String xs = Integer.toString(getWarp(w).getBlockX());
                        String ys = Integer.toString(getWarp(w).getBlockY());
                        String zs = Integer.toString(getWarp(w).getBlockZ());
                        
                        while(ws.length() != longest){
                            ws += " ";
                        }
                        // With X values 5 and -120, longestX is 4 and "5" is padded to "5" plus
                        // three spaces.
                        while(xs.length() != longestX){
                            xs += " ";
                        }
                        while(ys.length() != longestY){
                            ys += " ";
                        }
                        while(zs.length() != longestZ){
                            zs += " ";
                        }
                        sender.sendMessage("§2 - " + ws + " §r§6§l|§r§2 X: " + xs + " Y: " + ys + " Z: " + zs);
                    }
                    sender.sendMessage("§2§l----------------");
                        return true;
                }
                
                // round inventory size up to a multiple of 9
                int si = config.getList("warps").size()%9;
                    si = (9 - si) % 9;
                // An empty list would otherwise produce a 0-slot menu, so it gets 9.
                if(config.getList("warps").size() == 0){ si = 9; }
                
                // The inventory has no holder and is titled "Warps" in bold gold.
                Inventory i = this.getServer().createInventory(null,config.getList("warps").size()+si,"§6§lWarps");
                // One lore list is shared by every item in the menu.
                ArrayList<String> l = new ArrayList<String>();
                
                l.add(clickToTeleport);
                for(Object s:config.getList("warps")){
                    // Material.valueOf throws when the stored item name is not a material
                    // constant.
                    ItemStack is = new ItemStack(Material.valueOf(config.getString("warp." + s + ".item")));
                    ItemMeta im = is.getItemMeta();
                    
                    // The §2 prefix is what the click handler strips to recover the warp name.
                    im.setDisplayName("§2" + s);
                    im.setLore(l);
                    is.setItemMeta(im);
                    // addItem fills the first free slots, so items follow the order of the warps
                    // list.
                    i.addItem(is);
                }
                
                // Opening closes any old inventory and fires the close event, which drops the
                // player from viewers, so the add must come after the open.
                p.closeInventory();
                p.openInventory(i);
                viewers.add(p);
                
                return true;
            }else{
                sender.sendMessage(noPermission);
            }
        }
        
        return true;
    }
    
    @EventHandler
    public void onPlayerClick(InventoryClickEvent e){
        try{
            // Only players in viewers count, so other inventories with items named like warps are
            // left alone. An item put into an empty slot of the menu would be lost when it closes,
            // so that click is cancelled.
            if(viewers.contains(e.getWhoClicked()) && e.getInventory().equals(e.getClickedInventory()) && ((e.getCurrentItem() == null) || (e.getCurrentItem().getType() == Material.AIR))){
                e.setCancelled(true);
            }
            // A warp click is cancelled before the teleport, so the menu item can't be taken even
            // when the teleport throws. Any exception, such as one from an item with no meta, is
            // caught and dropped; the click then goes through unless it was already cancelled.
            if(viewers.contains(e.getWhoClicked()) && ((e.getCurrentItem() != null) && (e.getCurrentItem().getType() != Material.AIR)) && getWarp(e.getCurrentItem().getItemMeta().getDisplayName().replace("§2","")) != null){
                e.setCancelled(true);
                // Stripping the §2 from the display name gives back the name the listing used.
                warp(e.getCurrentItem().getItemMeta().getDisplayName().replace("§2",""),(Player)e.getWhoClicked());
            }
        }catch(Exception ex){
            
        }
    }
    
    @EventHandler
    public void onPlayerClose(InventoryCloseEvent e){
        // Dropping the player on close means later clicks in other inventories no longer count as
        // menu clicks.
        if(viewers.contains(e.getPlayer())){
            viewers.remove(e.getPlayer());
        }
    }
    
    /**
     * Offers "reload" for the main command and the full warp list for warp, setwarpitem and
     * deletewarp; the list is not filtered by what was typed or by argument position.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender,Command command,String alias,String[] args){
        ArrayList<String> r = new ArrayList<String>();
        Player p = null;
        
        if(sender instanceof Player){
            p = (Player)sender;
        }
        
        if((command.getName().equalsIgnoreCase("warpplus") || command.getName().equalsIgnoreCase("warp+")) && sender.hasPermission(command.getPermission())){
            r.add("reload");
        }
        
        // warp and setwarpitem only offer names to players, matching their player-only commands.
        if(command.getName().equalsIgnoreCase("warp") && p != null && sender.hasPermission(command.getPermission())){
            r.addAll((List<String>)config.getList("warps"));
        }
        
        if(command.getName().equalsIgnoreCase("setwarpitem") && p != null && sender.hasPermission(command.getPermission())){
            r.addAll((List<String>)config.getList("warps"));
        }
        
        if((command.getName().equalsIgnoreCase("deletewarp") || command.getName().equalsIgnoreCase("delwarp")) && sender.hasPermission(command.getPermission())){
            r.addAll((List<String>)config.getList("warps"));
        }
        
        return r;
    }
    
    /**
     * Stores the player's current world and position as a new warp under the given name and
     * appends it to the list, or reports that the name is already taken.
     */
    private void addWarp(String warp,Player p){
        if(getWarp(warp) == null){
            // The world is stored by UID string, which getWarp turns back into a world with
            // UUID.fromString.
            config.set("warp." + warp + ".world",p.getWorld().getUID().toString());
            config.set("warp." + warp + ".x",p.getLocation().getX());
            config.set("warp." + warp + ".y",p.getLocation().getY());
            config.set("warp." + warp + ".z",p.getLocation().getZ());
            // Yaw and pitch become strings by concatenation with "", which is why getWarp parses
            // them.
            config.set("warp." + warp + ".yaw",p.getLocation().getYaw()+"");
            config.set("warp." + warp + ".pitch",p.getLocation().getPitch()+"");
            // New warps start with the ender pearl as menu item until setwarpitem changes it.
            config.set("warp." + warp + ".item",Material.ENDER_PEARL.name());
            List<String> wps = null;
            // Falls back to a new list when "warps" is absent, then stores the list back so the
            // name is kept.
            if(config.contains("warps")){
                wps = (List<String>)config.getList("warps");
            }else{
                wps = new ArrayList<String>();
            }
            wps.add(warp);
            config.set("warps",wps);
            p.sendMessage(warpCreate.replace("%WARP%",warp));
            // Saving right away writes the warp to config.yml.
            this.saveConfig();
        }else{
            p.sendMessage(warpExisting.replace("%WARP%",warp));
        }
    }
    
    /**
     * Returns a Location for a listed warp, or null when the name is not in "warps", which the
     * callers use as the existence test.
     */
    private Location getWarp(String warp){
        if(config.getList("warps").contains(warp)){
            // Yaw and pitch are parsed from strings because addWarp stores them as strings.
            return new Location(this.getServer().getWorld(UUID.fromString(config.getString("warp." + warp + ".world"))),config.getDouble("warp." + warp + ".x"),config.getDouble("warp." + warp + ".y"),config.getDouble("warp." + warp + ".z"),Float.parseFloat(config.getString("warp." + warp + ".yaw")),Float.parseFloat(config.getString("warp." + warp + ".pitch")));
        }
        return null;
    }
    
    private void deleteWarp(String warp,CommandSender p){
        if(getWarp(warp) != null){
            // Setting the section to null removes all of the warp's keys at once.
            config.set("warp." + warp,null);
            p.sendMessage(warpDelete.replace("%WARP%",warp));
            // The name is also taken out of the list, which is what getWarp checks.
            List<String> wps = (List<String>)config.getList("warps");
            wps.remove(warp);
            config.set("warps",wps);
            this.saveConfig();
        }else{
            p.sendMessage(warpNotExisting.replace("%WARP%",warp));
        }
    }
    
    private void warp(String warp,Player p){
        if(getWarp(warp) != null){
            // getWarp runs twice here, once to test and once for the target.
            p.teleport(getWarp(warp));
        }else{
            p.sendMessage(warpNotExisting.replace("%WARP%",warp));
        }
    }
    
    private void setWarpItem(String warp,Player p){
        if(getWarp(warp) != null){
            // An empty hand or air resets the item to the ender pearl instead of storing air.
            if((p.getItemInHand() != null) && (p.getItemInHand().getType() != Material.AIR)){
                config.set("warp." + warp + ".item",p.getItemInHand().getType().name());
            }else{
                config.set("warp." + warp + ".item",Material.ENDER_PEARL.name());
            }
            this.saveConfig();
            // The message reads the stored name back, so it shows whichever branch was taken.
            p.sendMessage(itemSet.replace("%WARP%",warp).replace("%ITEM%",config.getString("warp." + warp + ".item")));
        }else{
            p.sendMessage(warpNotExisting.replace("%WARP%",warp));
        }
    }
    
    @EventHandler
    public void signSetup(SignChangeEvent e){
        // Only a sign whose first line is "[warp]" in any case and whose second line names an
        // existing warp is set up; other signs stay as typed.
        if(e.getLine(0).equalsIgnoreCase("[warp]") && e.getLine(1) != null){
            if(getWarp(e.getLine(1)) != null){
                if(e.getPlayer().hasPermission("warpplus.sign.create")){
                    // The colored header and §6 name are the exact text signClick and the break
                    // handlers look for.
                    e.setLine(0,"§2§l[WARP]");
                    e.setLine(1,"§6" + e.getLine(1));
                }else{
                    e.getPlayer().sendMessage(noPermission);
                    // Without permission the sign is broken and dropped as an item.
                    e.getBlock().breakNaturally();
                }
            }
        }
    }
    
    @EventHandler
    public void signClick(PlayerInteractEvent e){
        // Reacts only to right-clicks on wall or standing signs.
        if(e.getClickedBlock() != null && (e.getClickedBlock().getType() == Material.WALL_SIGN || e.getClickedBlock().getType() == Material.SIGN_POST) && e.getAction() == Action.RIGHT_CLICK_BLOCK){
            Sign s = (Sign)e.getClickedBlock().getState();
            if(s.getLine(0).equalsIgnoreCase("§2§l[WARP]") && s.getLine(1) != null){
                // The warp name is the second line with its §6 color removed.
                if(getWarp(s.getLine(1).replace("§6","")) != null){
                    if(e.getPlayer().hasPermission("warpplus.sign.use")){
                        warp(s.getLine(1).replace("§6",""),e.getPlayer());
                    }else{
                        e.getPlayer().sendMessage(noPermission);
                    }
                }else{
                    e.getPlayer().sendMessage(warpNotExisting.replace("%WARP%",s.getLine(1).replace("§6","")));
                    // A sign pointing at a deleted warp is broken after the message.
                    e.getClickedBlock().breakNaturally();
                }
            }
        }
    }
    
    /**
     * Cancels breaking a warp sign for players without warpplus.sign.destroy; signs for warps that
     * no longer exist can be broken freely.
     */
    @EventHandler
    public void signDestroy(BlockBreakEvent e){
        if(e.getBlock() != null && (e.getBlock().getType() == Material.WALL_SIGN || e.getBlock().getType() == Material.SIGN_POST)){
            Sign s = (Sign)e.getBlock().getState();
            if(s.getLine(0).equalsIgnoreCase("§2§l[WARP]") && s.getLine(1) != null){
                if(getWarp(s.getLine(1).replace("§6","")) != null){
                    if(!e.getPlayer().hasPermission("warpplus.sign.destroy")){
                        e.getPlayer().sendMessage(noPermission);
                        e.setCancelled(true);
                    }
                }
            }
        }
    }
    
    // protects warp signs attached to the broken block
    @EventHandler
    public void signBeneathDestroy(BlockBreakEvent e){
        // Checks the block above for a standing sign, then the four horizontal neighbours for wall
        // signs; any one match without permission cancels the break.
        if(e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,1,0)) != null && e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,1,0)).getType() == Material.SIGN_POST && e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,1,0)) != null){
            Sign s = (Sign)e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,1,0)).getState();
            if(s.getLine(0).equalsIgnoreCase("§2§l[WARP]") && s.getLine(1) != null){
                if(getWarp(s.getLine(1).replace("§6","")) != null){
                    if(!e.getPlayer().hasPermission("warpplus.sign.destroy")){
                        e.getPlayer().sendMessage(noPermission);
                        e.setCancelled(true);
                    }
                }
            }
        }
        // A wall sign on any horizontal neighbour counts here, whichever way it faces.
        if(e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(1,0,0)) != null && e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(1,0,0)).getType() == Material.WALL_SIGN && e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(1,0,0)) != null){
            Sign s = (Sign)e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(1,0,0)).getState();
            if(s.getLine(0).equalsIgnoreCase("§2§l[WARP]") && s.getLine(1) != null){
                if(getWarp(s.getLine(1).replace("§6","")) != null){
                    if(!e.getPlayer().hasPermission("warpplus.sign.destroy")){
                        e.getPlayer().sendMessage(noPermission);
                        e.setCancelled(true);
                    }
                }
            }
        }
        if(e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(-1,0,0)) != null && e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(-1,0,0)).getType() == Material.WALL_SIGN && e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(-1,0,0)) != null){
            Sign s = (Sign)e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(-1,0,0)).getState();
            if(s.getLine(0).equalsIgnoreCase("§2§l[WARP]") && s.getLine(1) != null){
                if(getWarp(s.getLine(1).replace("§6","")) != null){
                    if(!e.getPlayer().hasPermission("warpplus.sign.destroy")){
                        e.getPlayer().sendMessage(noPermission);
                        e.setCancelled(true);
                    }
                }
            }
        }
        // The Z neighbours get the same checks as the X neighbours above.
        if(e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,0,1)) != null && e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,0,1)).getType() == Material.WALL_SIGN && e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,0,1)) != null){
            Sign s = (Sign)e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,0,1)).getState();
            if(s.getLine(0).equalsIgnoreCase("§2§l[WARP]") && s.getLine(1) != null){
                if(getWarp(s.getLine(1).replace("§6","")) != null){
                    if(!e.getPlayer().hasPermission("warpplus.sign.destroy")){
                        e.getPlayer().sendMessage(noPermission);
                        e.setCancelled(true);
                    }
                }
            }
        }
        if(e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,0,-1)) != null && e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,0,-1)).getType() == Material.WALL_SIGN && e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,0,-1)) != null){
            Sign s = (Sign)e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation().add(0,0,-1)).getState();
            if(s.getLine(0).equalsIgnoreCase("§2§l[WARP]") && s.getLine(1) != null){
                if(getWarp(s.getLine(1).replace("§6","")) != null){
                    if(!e.getPlayer().hasPermission("warpplus.sign.destroy")){
                        e.getPlayer().sendMessage(noPermission);
                        e.setCancelled(true);
                    }
                }
            }
        }
    }
}
