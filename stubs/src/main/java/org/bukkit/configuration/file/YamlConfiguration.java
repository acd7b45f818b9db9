// Stand-in for Bukkit's YamlConfiguration: loads a YAML file through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration{
    
    // a missing or unreadable file gives an empty configuration, as in Bukkit
    public static YamlConfiguration loadConfiguration(File file){
        YamlConfiguration config = new YamlConfiguration();
        if(file.exists()){
            try(Reader reader = Files.newBufferedReader(file.toPath())){
                Map<String,Object> loaded = new Yaml().load(reader);
                if(loaded != null){
                    config.values.putAll(loaded);
                }
            }catch(Exception e){
                System.out.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }
}
