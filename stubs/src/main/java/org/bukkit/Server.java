// Stand-in for a Bukkit server and its console, not the real host: it loads the plugin that
// plugin.yml names, then reads console lines from standard input until they end. A line is a
// command typed at the console ("warps", "tab warp "), or "<player>: <action>" for a player,
// who joins in the world "world" with no permissions on first mention:
//   perm <permission>, move x y z [yaw pitch], hold <MATERIAL>, /<command line>,
//   tab <command line>, place x y z <MATERIAL> [line0 line1 ...], rightclick x y z,
//   break x y z, click <slot>, close
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server{
    // the server whose plugin is being constructed, read by JavaPlugin's constructor
    public static Server loading;
    
    public final File pluginsFolder;
    public PluginDescriptionFile description;
    private JavaPlugin plugin;
    public String ip = "";
    public int port = 25565;
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    public final Map<String,Player> players = new HashMap<String,Player>();
    private final CommandSender console = new CommandSender("CONSOLE"){
        @Override
        public boolean hasPermission(String permission){
            return true;
        }
    };
    
    public Server(File pluginsFolder){
        this.pluginsFolder = pluginsFolder;
    }
    
    public static void main(String[] args) throws Exception{
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Server server = new Server(new File("plugins"));
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for(String line; (line = in.readLine()) != null;){
            try{
                server.line(line.trim());
            }catch(RuntimeException e){
                System.out.println("Error: " + e);
            }
        }
    }
    
    public void load() throws Exception{
        description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
        loading = this;
        plugin = (JavaPlugin)Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        // Only onEnable is called, straight after construction; Bukkit calls onLoad before it.
        plugin.onEnable();
    }
    
    public void line(String line){
        String[] w = line.split(" ", 2);
        if(w[0].endsWith(":") && w.length == 2){
            String name = w[0].substring(0, w[0].length() - 1);
            act(players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0, 0, 0, 0, 0), pluginManager)), w[1]);
        }else if(!line.isEmpty()){
            run(console, line);
        }
    }
    
    private void act(Player p, String action){
        String[] a = action.split(" ");
        switch(a[0]){
            case "perm":
                p.permissions.add(a[1]);
                break;
            case "move":
                p.location = new Location(world, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), a.length > 5 ? Float.parseFloat(a[4]) : 0, a.length > 5 ? Float.parseFloat(a[5]) : 0);
                break;
            case "hold":
                p.hand = Material.valueOf(a[1]);
                break;
            case "place":
                place(p, block(a), Material.valueOf(a[4]), Arrays.copyOfRange(a, 5, a.length));
                break;
            case "rightclick":
                pluginManager.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, block(a)));
                break;
            case "break":
                BlockBreakEvent breaking = new BlockBreakEvent(block(a), p);
                pluginManager.callEvent(breaking);
                if(!breaking.isCancelled()){
                    breaking.getBlock().breakNaturally();
                }
                System.out.println("* " + p.name + (breaking.isCancelled() ? " could not break " : " broke ") + String.join(" ", Arrays.copyOfRange(a, 1, 4)));
                break;
            case "click":
                InventoryClickEvent click = new InventoryClickEvent(p, p.open == null ? null : p.open.items[Integer.parseInt(a[1])]);
                pluginManager.callEvent(click);
                System.out.println("* " + p.name + "'s click " + (click.isCancelled() ? "was cancelled" : "went through"));
                break;
            case "close":
                p.closeInventory();
                break;
            default:
                run(p, action);
        }
    }
    
    private Block block(String[] a){
        return world.getBlockAt(new Location(world, Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), 0, 0));
    }
    
    // A sign placed with lines fires SignChangeEvent; its lines are written unless a handler broke it.
    private void place(Player p, Block block, Material type, String[] written){
        block.type = type;
        block.state = null;
        if((type == Material.SIGN_POST || type == Material.WALL_SIGN) && written.length > 0){
            String[] lines = {"", "", "", ""};
            System.arraycopy(written, 0, lines, 0, Math.min(4, written.length));
            pluginManager.callEvent(new SignChangeEvent(block, p, lines));
            if(block.type == type){
                block.state = new Sign(lines);
                System.out.println("* sign reads " + String.join(" | ", lines));
            }else{
                System.out.println("* the sign broke");
            }
        }
    }
    
    // "tab <command line>" prints the completions, anything else runs as a command
    private void run(CommandSender sender, String line){
        boolean tab = line.startsWith("tab ");
        String[] w = (tab ? line.substring(4) : line).replaceFirst("^/", "").split(" ", tab ? -1 : 0);
        Command command = description.getCommand(w[0]);
        String[] args = Arrays.copyOfRange(w, 1, w.length);
        if(command == null){
            sender.sendMessage("Unknown command: " + w[0]);
        }else if(tab){
            System.out.println("* completions: " + plugin.onTabComplete(sender, command, w[0], args));
        }else{
            // onCommand is called directly and its result is ignored. Bukkit's PluginCommand first
            // checks the plugin.yml permission, and sends the usage text when onCommand returns
            // false; neither happens here.
            plugin.onCommand(sender, command, w[0], args);
        }
    }
    
    public PluginManager getPluginManager(){ return pluginManager; }
    public CommandSender getConsoleSender(){ return console; }
    public String getIp(){ return ip; }
    public int getPort(){ return port; }
    
    public World getWorld(UUID uid){
        return world.getUID().equals(uid) ? world : null;
    }
    
    // a chest has 1 to 6 rows of 9 slots
    public Inventory createInventory(Player holder, int size, String title){
        if(size < 9 || size > 54 || size % 9 != 0){
            throw new IllegalArgumentException("a chest can't have " + size + " slots");
        }
        return new Inventory(size, title);
    }
}
