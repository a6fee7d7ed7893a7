/*
 * Helpers create named mock players that the mocked proxy finds through online, type commands as
 * them, and build parties by real invite and accept; state is reset before each test.
 */
package de.MiteZo.FreezesParties;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;
import org.junit.jupiter.api.BeforeEach;

/** The proxy mocked once for all tests; the API's real PluginManager runs what onEnable registered. */
abstract class ProxyFixture {

    static final String ALL = "FreezesParties.*";
    static final Map<String, ProxiedPlayer> online = new HashMap<>();
    static final ProxyServer proxy = mock(ProxyServer.class);
    static final PluginManager pluginManager;

    static {
        when(proxy.getLogger()).thenReturn(Logger.getLogger("proxy"));
        when(proxy.getConfig()).thenReturn(mock(ProxyConfig.class));
        // Answers from online at call time, so a name not put there, like "nobody", comes back
        // null.
        when(proxy.getPlayer(anyString())).thenAnswer(i -> online.get(i.<String>getArgument(0)));
        // Set before anything runs, since the plug-in's code reaches the proxy through
        // ProxyServer.getInstance().
        ProxyServer.setInstance(proxy);
        pluginManager = new PluginManager(proxy);
        when(proxy.getPluginManager()).thenReturn(pluginManager);
        // A Mockito mock with real methods runs onEnable without calling the plug-in's
        // constructor.
        mock(FreezesParties.class, CALLS_REAL_METHODS).onEnable();
    }

    @BeforeEach
    void clearState() {
        online.clear();
        FreezesParties.party.clear();
        FreezesParties.getParty.clear();
        FreezesParties.inviteParty.clear();
    }

    static ProxiedPlayer player(String name, String... permissions) {
        ProxiedPlayer p = mock(ProxiedPlayer.class);
        when(p.getName()).thenReturn(name);
        // A permission counts only if listed verbatim; nothing expands the ALL wildcard here.
        when(p.hasPermission(anyString())).thenAnswer(i -> Arrays.asList(permissions).contains(i.<String>getArgument(0)));
        online.put(name, p);
        return p;
    }

    static void say(ProxiedPlayer p, String command) {
        // Commands are given without the leading slash.
        pluginManager.dispatchCommand(p, command);
    }

    /** Owner creates a party and each member joins it by invite and accept, as players would. */
    static void party(ProxiedPlayer owner, ProxiedPlayer... members) {
        say(owner, "party");
        for (ProxiedPlayer m : members) {
            say(owner, "party invite " + m.getName());
            say(m, "party accept");
        }
    }
}
