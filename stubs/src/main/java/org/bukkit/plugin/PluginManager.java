// Stand-in for Bukkit's PluginManager: registers a listener's @EventHandler methods and hands each
// event to every one of them that takes it.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handlers run in registration order, without priorities, and a handler's exception is rethrown,
 * where Bukkit logs it and continues.
 */
public class PluginManager{
    private final Map<Method,Listener> handlers = new LinkedHashMap<Method,Listener>();
    
    public void registerEvents(Listener listener, JavaPlugin plugin){
        for(Method m:listener.getClass().getMethods()){
            if(m.isAnnotationPresent(EventHandler.class)){
                handlers.put(m, listener);
            }
        }
    }
    
    public void callEvent(Event event){
        handlers.forEach((m, listener) -> {
            if(m.getParameterTypes()[0].isInstance(event)){
                try{
                    m.invoke(listener, event);
                }catch(ReflectiveOperationException e){
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        });
    }
}
