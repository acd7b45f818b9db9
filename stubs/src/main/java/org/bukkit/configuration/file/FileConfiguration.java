// Stand-in for Bukkit's FileConfiguration: values and defaults in nested sections reached by dotted
// paths; every read falls back to the defaults, and save writes YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration{
    /**
     * Sections are kept as plain nested maps, so get on a section path returns a Map here, where
     * Bukkit returns a ConfigurationSection.
     */
    protected final Map<String,Object> values = new LinkedHashMap<String,Object>();
    private final Map<String,Object> defaults = new LinkedHashMap<String,Object>();
    private boolean copyDefaults;
    
    public void addDefault(String path, Object value){
        put(defaults, path, value);
    }
    
    // a null value removes the path
    public void set(String path, Object value){
        put(values, path, value);
    }
    
    public Object get(String path){
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }
    
    public boolean contains(String path){
        return get(path) != null;
    }
    
    public List<?> getList(String path){
        Object value = get(path);
        return value instanceof List ? (List<?>)value : null;
    }
    
    public String getString(String path){
        Object value = get(path);
        return value != null ? value.toString() : null;
    }
    
    public boolean getBoolean(String path){
        return Boolean.TRUE.equals(get(path));
    }
    
    public double getDouble(String path){
        Object value = get(path);
        return value instanceof Number ? ((Number)value).doubleValue() : 0;
    }
    
    // Bukkit's options object; here the configuration holds its one option itself
    public FileConfiguration options(){
        return this;
    }
    
    public void copyDefaults(boolean copyDefaults){
        this.copyDefaults = copyDefaults;
    }
    
    public void save(File file) throws IOException{
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try(Writer writer = Files.newBufferedWriter(file.toPath())){
            new Yaml(options).dump(copyDefaults ? merge(values, defaults) : values, writer);
        }
    }
    
    private static Object find(Map<String,Object> root, String path){
        Object value = root;
        for(String key:path.split("\\.")){
            if(!(value instanceof Map)){
                return null;
            }
            value = ((Map<String,Object>)value).get(key);
        }
        return value;
    }
    
    private static void put(Map<String,Object> root, String path, Object value){
        String[] keys = path.split("\\.");
        for(int i = 0; i < keys.length - 1; i++){
            if(!(root.get(keys[i]) instanceof Map)){
                if(value == null){
                    return;
                }
                root.put(keys[i], new LinkedHashMap<String,Object>());
            }
            root = (Map<String,Object>)root.get(keys[i]);
        }
        if(value == null){
            root.remove(keys[keys.length - 1]);
        }else{
            root.put(keys[keys.length - 1], value);
        }
    }
    
    // the defaults with the values laid over them, section by section
    private static Map<String,Object> merge(Map<String,Object> values, Map<String,Object> defaults){
        Map<String,Object> out = new LinkedHashMap<String,Object>(defaults);
        values.forEach((key, value) -> out.put(key, value instanceof Map && out.get(key) instanceof Map ? merge((Map<String,Object>)value, (Map<String,Object>)out.get(key)) : value));
        return out;
    }
}
