// Stand-in for bStats' Metrics client, which can't be had here: instead of sending, it prints each
// chart's id and value to the server console when the chart is added.
package allero.warpplus;

import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics{
    private final JavaPlugin plugin;
    
    public Metrics(JavaPlugin plugin){
        this.plugin = plugin;
    }
    
    public void addCustomChart(SimplePie chart){
        String value;
        try{
            value = chart.callable.call();
        }catch(Exception e){
            value = "failed: " + e;
        }
        plugin.getServer().getConsoleSender().sendMessage("bStats chart " + chart.chartId + ": " + value);
    }
    
    public static class SimplePie{
        private final String chartId;
        private final Callable<String> callable;
        
        public SimplePie(String chartId, Callable<String> callable){
            this.chartId = chartId;
            this.callable = callable;
        }
    }
}
