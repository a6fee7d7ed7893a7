/*
 * Plugin entry point for the proxy: on enable it registers the /Party command and the
 * server-switch and disconnect listeners. It also owns the three static maps that those classes
 * share as party state.
 */
package de.MiteZo.FreezesParties;

import de.MiteZo.FreezesParties.Commands.PartyCommands;
import de.MiteZo.FreezesParties.Events.PartyMemberDisconnect;
import de.MiteZo.FreezesParties.Events.PartySwitchServer;
import de.MiteZo.FreezesParties.Util.BungeeParty;

import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class FreezesParties extends Plugin {

    public static Map<String, BungeeParty> party = new HashMap<>();

    /**
     * Holds every party player's name, owner included, mapped to the owner's name.
     */
    public static Map<String, String> getParty = new HashMap<>();

    public static Map<String, String> inviteParty = new HashMap<>();

    @Override
    public void onEnable() {
        PluginManager pm = ProxyServer.getInstance().getPluginManager();
        pm.registerCommand(this, new PartyCommands());
        pm.registerListener(this, new PartySwitchServer());
        pm.registerListener(this, new PartyMemberDisconnect());
    }

    @Override
    public void onDisable() {

    }

}
