// Stand-in for the BungeeCord proxy, which no registry here serves: it runs the real plug-in jar
// through the API's own PluginManager (plugin.yml, plug-in class loader, onEnable, commands, events)
// and lets players join, type commands, switch servers and quit from standard input.
// Only what the plug-in and the PluginManager call does work; it is not a proxy.

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.*;
import java.util.function.BiFunction;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

    private final Logger logger = Logger.getLogger("StandInProxy");
    private final Map<String, ProxiedPlayer> players = new HashMap<>();
    private final Map<String, ServerInfo> servers = new HashMap<>();
    private final PluginManager pluginManager;

    private StandInProxy() {
        ProxyServer.setInstance(this);
        pluginManager = new PluginManager(this);
    }

    public static void main(String[] args) throws Exception {
        StandInProxy proxy = new StandInProxy();
        PluginManager pm = proxy.pluginManager;
        pm.detectPlugins(new File(args[0]));
        pm.loadPlugins();
        pm.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" +");
            switch (w[0]) {
                case "join": proxy.join(w[1], Arrays.asList(w).subList(2, w.length)); break;
                case "say": pm.dispatchCommand(proxy.getPlayer(w[1]), line.trim().split(" +", 3)[2].substring(1)); break;
                case "switch": proxy.getPlayer(w[1]).connect(proxy.getServerInfo(w[2])); break;
                case "quit": pm.callEvent(new PlayerDisconnectEvent(proxy.getPlayer(w[1]))); proxy.players.remove(w[1]); break;
                default: if (!w[0].isEmpty()) System.out.println("join NAME [PERMISSION ...] | say NAME /COMMAND ... | switch NAME SERVER | quit NAME");
            }
        }
    }

    private void join(String name, List<String> permissions) {
        ServerInfo[] on = {getServerInfo("lobby")};
        Server server = stub(Server.class, (m, a) -> on[0]);
        ProxiedPlayer[] self = new ProxiedPlayer[1];
        self[0] = stub(ProxiedPlayer.class, (m, a) -> {
            switch (m.getName()) {
                case "getName": return name;
                case "hasPermission": return permissions.contains((String) a[0]);
                case "getServer": return server;
                case "sendMessage": System.out.println("[to " + name + "] " + a[0]); return null;
                case "connect":
                    ServerInfo from = on[0];
                    on[0] = (ServerInfo) a[0];
                    System.out.println(name + " is now on " + on[0].getName());
                    // Switching is immediate and synchronous: the event fires inside connect,
                    // whereas BungeeCord connects over the network and fires ServerSwitchEvent
                    // only after the switch completes.
                    pluginManager.callEvent(new ServerSwitchEvent(self[0], from));
                    return null;
                default: throw new UnsupportedOperationException(m.getName());
            }
        });
        players.put(name, self[0]);
        System.out.println(name + " is now on lobby");
    }

    /** A java.lang.reflect.Proxy of one interface: identity for equals and hashCode, the rest to calls. */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, BiFunction<Method, Object[], Object> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, m, a) -> {
            switch (m.getName()) {
                case "equals": return self == a[0];
                case "hashCode": return System.identityHashCode(self);
                case "toString": return type.getSimpleName() + "@" + System.identityHashCode(self);
                default: return calls.apply(m, a);
            }
        });
    }

    @Override public Logger getLogger() { return logger; }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    /**
     * Names match case-sensitively here; BungeeCord's name lookup ignores case.
     */
    @Override public ProxiedPlayer getPlayer(String name) { return players.get(name); }
    @Override public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
    /**
     * Every ProxyConfig method answers false here, in place of BungeeCord's configured values.
     */
    @Override public ProxyConfig getConfig() { return stub(ProxyConfig.class, (m, a) -> false); }
    /**
     * Returns the key unformatted, where BungeeCord looks it up in its message bundle and fills in
     * the arguments.
     */
    @Override public String getTranslation(String name, Object... args) { return name; }
    @Override public ServerInfo getServerInfo(String name) {
        // Any name yields a server, created on first use; BungeeCord returns null for a name it
        // has not configured.
        return servers.computeIfAbsent(name, n -> stub(ServerInfo.class, (m, a) -> {
            if (m.getName().equals("getName")) return n;
            throw new UnsupportedOperationException(m.getName());
        }));
    }

    @Override public String getName() { throw new UnsupportedOperationException(); }
    @Override public String getVersion() { throw new UnsupportedOperationException(); }
    @Override public Collection<ProxiedPlayer> getPlayers() { throw new UnsupportedOperationException(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { throw new UnsupportedOperationException(); }
    @Override public Map<String, ServerInfo> getServers() { throw new UnsupportedOperationException(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
    @Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void stop() { throw new UnsupportedOperationException(); }
    @Override public void stop(String reason) { throw new UnsupportedOperationException(); }
    @Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
    @Override public String getGameVersion() { throw new UnsupportedOperationException(); }
    @Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public CommandSender getConsole() { throw new UnsupportedOperationException(); }
    @Override public File getPluginsFolder() { throw new UnsupportedOperationException(); }
    @Override public TaskScheduler getScheduler() { throw new UnsupportedOperationException(); }
    @Override public int getOnlineCount() { throw new UnsupportedOperationException(); }
    @Override public void broadcast(String message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw new UnsupportedOperationException(); }
    @Override public Title createTitle() { throw new UnsupportedOperationException(); }
    @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
