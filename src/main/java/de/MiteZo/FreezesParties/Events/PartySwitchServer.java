/*
 * Moves a party with its owner: on a server switch, each member is connected by name to the
 * owner's new server, found through PartyManager.
 */
package de.MiteZo.FreezesParties.Events;

import de.MiteZo.FreezesParties.FreezesParties;
import de.MiteZo.FreezesParties.Util.PartyManager;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class PartySwitchServer implements Listener {

    @EventHandler
    public void onPartySwitchServer(ServerSwitchEvent e){
        ProxiedPlayer p = e.getPlayer();
        // Only the owner's switch moves the party; every member follows to the owner's new server.
        if (FreezesParties.getParty.containsKey(p.getName())){
            // Reference comparison: the event's player must be the very object stored as owner.
            if (PartyManager.getParty(p.getName()).getOwner() == p){
                for (String member : PartyManager.getParty(p.getName()).getMembers()){
                    // Each member's own switch re-enters this handler but stops at the owner
                    // check, since members are not the owner.
                    ProxyServer.getInstance().getPlayer(member).connect(p.getServer().getInfo());
                }
            }
        }
    }
}
