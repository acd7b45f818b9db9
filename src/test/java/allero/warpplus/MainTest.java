/*
 * Runs the warp plugin end to end on the Server harness. Each test starts a server over a JUnit
 * temporary plugins folder, either empty or seeded by writeConfig. It then feeds console and
 * player lines through Server.line and compares the captured standard output. Saved state is
 * checked by reading WarpPlus/config.yml back with SnakeYAML. start must be called before run,
 * which uses the server field that start sets. Calling start again builds a new server over the
 * same folder, which acts as a restart.
 */
package allero.warpplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Runs console lines through the stand-in server, which loads Main over a temporary plugins folder. */
class MainTest{
    /**
     * Messages start with this prefix while the prefix option is on; the second half of
     * enableWritesDefaultsAndBuildsMessages shows that it is dropped after prefix: false.
     */
    static final String PREFIX = "§8§l[§r§aWarpPlus§r§8§l] §r";
    static final String NO_PERMISSION = PREFIX + "§c§lYou do not have permission to preform this action!";
    /**
     * Has no prefix and takes the warp name for %s; tests only check that the output contains it,
     * so it matches with the prefix in front.
     */
    static final String NOT_EXISTING = "§c§lThe warp §r§6§l%s§r§c§l doesn't exist!";
    /**
     * World.getUID derives this from the name "world" with UUID.nameUUIDFromBytes, so warps
     * written with it resolve on every restart; Server.getWorld returns null for any other UUID.
     */
    static final String WORLD = "7d793037-a076-3186-974b-0282f2f435e7"; // the UUID of "world"
    
    /**
     * JUnit gives each test a new empty folder, so no config carries over between tests, but it
     * persists across the restarts within one test.
     */
    @TempDir
    File plugins;
    Server server;
    /**
     * Collects both what senders are sent ("[name] ...") and the harness's "* ..." event lines,
     * since both go to System.out while capture is in effect.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Taken when the test instance is made, before capture swaps the stream, so restore puts back
     * the real one.
     */
    final PrintStream stdout = System.out;
    
    @BeforeEach
    void capture(){
        // Autoflush is on, so every println has reached the buffer by the time run or start reads
        // it.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    }
    
    @AfterEach
    void restore(){
        System.setOut(stdout);
    }
    
    /**
     * writeConfig writes this same file, so the next start or "warpplus reload" reads what a test
     * wrote there.
     */
    File configFile(){
        return new File(plugins, "WarpPlus/config.yml");
    }
    
    /** Writes config.yml with these lines and warps given as "name x y z", facing 90 10. */
    void writeConfig(List<String> lines, String... warps) throws Exception{
        // Copied because callers pass List.of(...), which can't be added to.
        List<String> all = new ArrayList<String>(lines);
        List<String> names = new ArrayList<String>();
        // The warp section comes after the given lines, so lines such as "bstats: false" remain
        // top-level keys.
        all.add("warp:");
        for(String w:warps){
            // "home 1.5 64 -3.5" gives [home, 1.5, 64, -3.5] and the line "  home: {world:
            // <WORLD>, x: 1.5, y: 64, z: -3.5, yaw: '90.0', pitch: '10.0'}"; yaw and pitch are
            // quoted so they load as strings, which is how addWarpStoresThePlayersPosition shows
            // them saved.
            String[] v = w.split(" ");
            names.add(v[0]);
            all.add("  " + v[0] + ": {world: " + WORLD + ", x: " + v[1] + ", y: " + v[2] + ", z: " + v[3] + ", yaw: '90.0', pitch: '10.0'}");
        }
        // List.toString gives "[home, spawn]", which YAML reads as a flow list; with no warps it
        // is "[]", an empty list.
        all.add("warps: " + names);
        configFile().getParentFile().mkdirs();
        Files.write(configFile().toPath(), all);
    }
    
    String start(String... warps) throws Exception{
        // With no warps the file is left alone, so start() loads whatever is in the folder:
        // nothing on a fresh folder, or what an earlier writeConfig or run saved.
        if(warps.length > 0){
            writeConfig(List.of(), warps);
        }
        server = new Server(plugins);
        // Cleared so the returned text holds only what loading and enabling printed.
        out.reset();
        server.load();
        return out.toString(StandardCharsets.UTF_8);
    }
    
    String run(String... lines){
        // Each call returns only the output of its own lines; lines are not trimmed here, so "tab
        // warpplus " keeps the trailing space that makes an empty last argument.
        out.reset();
        for(String line:lines){
            server.line(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
    
    @SuppressWarnings("unchecked")
    Map<String,Object> saved(String section) throws Exception{
        Map<String,Object> all = new Yaml().load(Files.readString(configFile().toPath()));
        // A null section returns the whole file; otherwise it returns warp.<section>, or null once
        // that warp is gone, which needs a "warp" key to be present in the file.
        return section == null ? all : (Map<String,Object>)((Map<String,Object>)all.get("warp")).get(section);
    }
    
    @Test
    void enableWritesDefaultsAndBuildsMessages() throws Exception{
        String enable = start();
        assertTrue(enable.contains(PREFIX + "Sending statistics to bStats..."));
        // The Server's ip defaults to "" and its port to 25565, hence the chart value ":25565".
        assertTrue(enable.contains("bStats chart server_ips: :25565"));
        Map<String,Object> config = saved(null);
        // Key order of the file written on a first enable, from a folder with no config.
        assertEquals(List.of("bstats", "prefix", "coordsOnly", "text", "warps"), new ArrayList<Object>(config.keySet()));
        assertEquals(10, ((Map<?,?>)config.get("text")).size());
        assertEquals("[CONSOLE] " + PREFIX + "§c§lThis command can only be preformed by a player!\n", run("addwarp home"));
        
        // The restart reads this file, with statistics and the prefix off and a warp that has no
        // item.
        writeConfig(List.of("bstats: false", "prefix: false"), "home 0 64 0");
        enable = start();
        assertTrue(enable.contains("Not sending statistics to bStats because you disabled it..."));
        assertFalse(enable.contains("bStats chart"));
        // home was written without an item, and after enabling it is saved with ENDER_PEARL, so
        // enabling fills in and saves that default.
        assertEquals("ENDER_PEARL", saved("home").get("item"));
        assertEquals("[CONSOLE] §c§lThis command can only be preformed by a player!\n", run("addwarp home"));
    }
    
    @Test
    void warpplusShowsInfoAndCommands() throws Exception{
        start();
        String info = run("warp+");
        assertTrue(info.contains("§2Plugin by: §r§6§lallero\n"));
        assertTrue(info.contains("§2Version: §r§6§l1.0\n"));
        assertTrue(info.contains("§2Website: "));
        assertTrue(info.contains("§2/warpplus  §r §6§l| §r§2/warpplus [reload]\n"));
        assertTrue(info.contains("§2/deletewarp§r §6§l| §r§2/deletewarp <warp>\n"));
        // With only warpplus.warpplus the plugin info is shown, but not the command list that the
        // console gets.
        String noHelp = run("Steve: perm warpplus.warpplus", "Steve: /warpplus");
        assertTrue(noHelp.contains("§2Plugin by: "));
        assertFalse(noHelp.contains("Commands"));
        assertEquals("[Alex] " + NO_PERMISSION + "\n", run("Alex: /warpplus"));
    }
    
    @Test
    void reloadReadsTheFileAndSavesWhatItRead() throws Exception{
        start();
        // The running server holds the config as loaded at start; only the reload below picks up
        // this file.
        writeConfig(List.of(), "home 0 64 0");
        assertEquals("[CONSOLE] " + PREFIX + "§a§lReloaded config!\n", run("warpplus reload"));
        assertTrue(run("warps").contains(" - home "));
        run("Steve: perm warpplus.addwarp", "Steve: /addwarp spawn");
        // home, which came from the reloaded file, survives the save that addwarp makes, so the
        // next save keeps what reload read.
        assertEquals(List.of("home", "spawn"), saved(null).get("warps"));
    }
    
    @Test
    void consoleListsWarpsAligned() throws Exception{
        start("home 1.5 64 -3.5", "spawnpoint 120 70 5");
        // Coordinates are floored (1.5 to 1, -3.5 to -4), not rounded. Each column is padded to
        // its widest entry: names to 10 (spawnpoint) plus a space, and X to 3 (120). That is why
        // the second line ends with "5 ".
        assertEquals("[CONSOLE] §2§l------§r§6Warps§r§2§l------\n"
                + "[CONSOLE] §2 - home       §r§6§l|§r§2 X: 1   Y: 64 Z: -4\n"
                + "[CONSOLE] §2 - spawnpoint §r§6§l|§r§2 X: 120 Y: 70 Z: 5 \n"
                + "[CONSOLE] §2§l----------------\n", run("warps"));
    }
    
    @Test
    void deleteWarpRemovesNameAndSection() throws Exception{
        start("home 0 64 0", "spawn 0 64 0");
        assertTrue(run("delwarp home").contains("§a§lThe warp §r§6§lhome§r§a§l was successfully deleted!"));
        assertEquals(List.of("spawn"), saved(null).get("warps"));
        // The whole warp.home section is removed, not only the entry in the warps list.
        assertNull(saved("home"));
        // deletewarp reaches the same command as delwarp.
        assertTrue(run("deletewarp home").contains(String.format(NOT_EXISTING, "home")));
        assertEquals("[CONSOLE] " + PREFIX + "§c§lUsage: /deletewarp <warp>!\n", run("delwarp"));
    }
    
    @Test
    void addWarpStoresThePlayersPosition() throws Exception{
        start();
        assertEquals("[Steve] " + NO_PERMISSION + "\n", run("Steve: /addwarp home"));
        // move also sets the facing to 90 10, which is saved as the yaw and pitch.
        assertTrue(run("Steve: perm warpplus.addwarp", "Steve: move 1.5 64 -3.5 90 10", "Steve: /addwarp home").contains("§6§lhome§r§a§l was successfully created!"));
        // Position is saved as numbers and the facing as strings, with the item defaulting to
        // ENDER_PEARL.
        assertEquals(Map.of("world", WORLD, "x", 1.5, "y", 64.0, "z", -3.5, "yaw", "90.0", "pitch", "10.0", "item", "ENDER_PEARL"), saved("home"));
        assertEquals(List.of("home"), saved(null).get("warps"));
        assertTrue(run("Steve: /addwarp home").contains("§6§lhome§r§c§l does already exist!"));
        assertTrue(run("Steve: /addwarp").contains("§c§lUsage: /addwarp <warp>!"));
    }
    
    @Test
    void warpTeleportsToTheSavedPosition() throws Exception{
        start("home 12.7 64 -3.5");
        // The teleport uses the exact saved position, 12.7, unlike the floored list;
        // Location.toString prints each double, so 64 shows as 64.0.
        assertEquals("* Steve teleported to world 12.7 64.0 -3.5 facing 90.0 10.0\n", run("Steve: perm warpplus.warp", "Steve: /warp home"));
        assertTrue(run("Steve: /warp nowhere").contains(String.format(NOT_EXISTING, "nowhere")));
    }
    
    @Test
    void setWarpItemTakesTheHeldMaterial() throws Exception{
        start("home 0 64 0");
        run("Steve: perm warpplus.setwarpitem", "Steve: perm warpplus.warps", "Steve: hold DIAMOND");
        assertTrue(run("Steve: /setwarpitem home").contains("§6§lhome§r§a§l to §r§6§lDIAMOND§r"));
        assertTrue(run("Steve: /warps").contains("slot 0: DIAMOND named §2home"));
        // Holding AIR sets the item back to ENDER_PEARL rather than AIR.
        assertTrue(run("Steve: hold AIR", "Steve: /setwarpitem home").contains("§6§lhome§r§a§l to §r§6§lENDER_PEARL§r"));
        assertEquals("ENDER_PEARL", saved("home").get("item"));
    }
    
    @Test
    void warpsOpensAMenuOfNineSlotRows() throws Exception{
        start("home 0 64 0", "spawn 5 64 5");
        String menu = run("Steve: perm warpplus.warps", "Steve: /listwarps");
        // Slots follow the order of the warps list, and listwarps opens the same menu as warps.
        assertTrue(menu.contains("* Steve opened §6§lWarps (9 slots)\n*   slot 0: ENDER_PEARL named §2home lore [§a§lClick to teleport!]\n*   slot 1: ENDER_PEARL named §2spawn"));
        // Nine warps still fit in one 9-slot row.
        start(IntStream.range(0, 9).mapToObj(i -> "w" + i + " 0 64 0").toArray(String[]::new));
        assertTrue(run("Steve: perm warpplus.warps", "Steve: /warps").contains("(9 slots)"));
        // An empty warp list still opens 9 slots; Server.createInventory would throw for any size
        // under 9.
        writeConfig(List.of());
        assertTrue(run("warpplus reload", "Steve: /warps").contains("(9 slots)"));
    }
    
    @Test
    void menuClickTeleportsViewersOnly() throws Exception{
        start("home 0 64 0", "spawn 5 64 5");
        // Slot 1 is spawn, the second warp.
        String click = run("Steve: perm warpplus.warps", "Steve: /warps", "Steve: click 1");
        // The teleport happens first, then the click is cancelled so the item stays in the menu.
        assertTrue(click.contains("* Steve teleported to world 5.0 64.0 5.0 facing 90.0 10.0\n* Steve's click was cancelled"));
        // Closing fires InventoryCloseEvent, after which Steve no longer has the menu open.
        run("Steve: close");
        ItemStack item = new ItemStack(Material.ENDER_PEARL);
        item.getItemMeta().setDisplayName("§2home");
        InventoryClickEvent e = new InventoryClickEvent(server.players.get("Steve"), item);
        server.getPluginManager().callEvent(e);
        // After closing, a click on an item named like a warp is left alone: it is not cancelled
        // and Steve stays at spawn's x of 5.0.
        assertFalse(e.isCancelled());
        assertEquals(5.0, server.players.get("Steve").getLocation().getX());
    }
    
    @Test
    void tabCompletesReloadAndWarpNames() throws Exception{
        start("home 0 64 0", "spawn 5 64 5");
        // Completions come from the plugin's onTabComplete, and the trailing space makes the
        // argument being completed empty.
        assertEquals("* completions: [reload]\n", run("tab warpplus "));
        // The console, which holds every permission, gets no warp names for warp but does get them
        // for delwarp.
        assertEquals("* completions: []\n", run("tab warp "));
        // Names are not filtered by the typed "h".
        assertEquals("* completions: [home, spawn]\n", run("tab delwarp h"));
        // Steve was given permissions only for warp and setwarpitem, so deletewarp completes to
        // nothing for him.
        assertEquals("* completions: [home, spawn]\n* completions: [home, spawn]\n* completions: []\n",
                run("Steve: perm warpplus.warp", "Steve: perm warpplus.setwarpitem", "Steve: tab /warp ", "Steve: tab /setwarpitem ", "Steve: tab /deletewarp "));
    }
    
    @Test
    void signsBecomeWarpSignsWithPermission() throws Exception{
        start("home 0 64 0");
        // Without permission the sign is broken, so the harness prints "the sign broke" and no
        // lines are written; "[warp]" is still recognised in lower case.
        assertEquals("[Alex] " + NO_PERMISSION + "\n* the sign broke\n", run("Alex: place 0 64 0 SIGN_POST [warp] home"));
        // The sign is rewritten as a coloured "[WARP]" header and the warp name.
        assertEquals("* sign reads §2§l[WARP] | §6home |  | \n", run("Steve: perm warpplus.sign.create", "Steve: place 0 64 0 SIGN_POST [WARP] home"));
        // A sign naming a warp that doesn't exist keeps its lines as written.
        assertEquals("* sign reads [warp] | nowhere |  | \n", run("Steve: place 1 64 0 WALL_SIGN [warp] nowhere"));
    }
    
    @Test
    void warpSignsTeleportWithPermission() throws Exception{
        start("home 0 64 0");
        run("Steve: perm warpplus.sign.create", "Steve: place 3 64 3 SIGN_POST [warp] home");
        // The sign exists, but clicking it needs warpplus.sign.use.
        assertEquals("[Alex] " + NO_PERMISSION + "\n", run("Alex: rightclick 3 64 3"));
        assertTrue(run("Alex: perm warpplus.sign.use", "Alex: rightclick 3 64 3").contains("* Alex teleported to world 0.0 64.0 0.0"));
        run("delwarp home");
        // Once its warp is deleted, a click on the sign reports that the warp doesn't exist.
        assertTrue(run("Alex: rightclick 3 64 3").contains(String.format(NOT_EXISTING, "home")));
        // Only that first click gets the message; the next click on the same sign prints nothing.
        assertEquals("", run("Alex: rightclick 3 64 3"));
    }
    
    @Test
    void warpSignsAndTheirSupportsNeedDestroyPermission() throws Exception{
        start("home 0 64 0");
        // A post sign at 0 64 0 and a wall sign at 5 64 0, both for home.
        run("Steve: perm warpplus.sign.create", "Steve: place 0 64 0 SIGN_POST [warp] home", "Steve: place 5 64 0 WALL_SIGN [warp] home");
        // Breaking the sign itself is cancelled, and the breaker is told why.
        assertEquals("[Alex] " + NO_PERMISSION + "\n* Alex could not break 0 64 0\n", run("Alex: break 0 64 0"));
        // The block under the post sign is protected as well.
        assertTrue(run("Alex: break 0 63 0").contains("could not break"));
        // So is the block at z+1 beside the wall sign.
        assertTrue(run("Alex: break 5 64 1").contains("could not break"));
        // With warpplus.sign.destroy, both the block beside the wall sign and the post sign break.
        assertEquals("* Alex broke 5 64 1\n* Alex broke 0 64 0\n", run("Alex: perm warpplus.sign.destroy", "Alex: break 5 64 1", "Alex: break 0 64 0"));
    }
}
