/*
 * On a proxy disconnect, ends the leaving player's party membership. If they own the party, every
 * member is told, each member's lookup entry is cleared and the party is dropped. Otherwise the
 * members are told and only the leaver is removed.
 */
package de.MiteZo.FreezesParties.Events;

import de.MiteZo.FreezesParties.FreezesParties;
import de.MiteZo.FreezesParties.Util.PartyManager;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class PartyMemberDisconnect  implements Listener {

    @EventHandler
    public void onPartyMemberDisconnect(PlayerDisconnectEvent e){
        // Players without a getParty entry are in no party, so nothing happens for them.
        if (FreezesParties.getParty.containsKey(e.getPlayer().getName())){
            ProxiedPlayer p = e.getPlayer();
           // Ownership is tested by comparing the stored owner object with the disconnecting
           // player by reference.
           if (PartyManager.getParty(p.getName()).getOwner() == p){
               for (String member : PartyManager.getParty(p.getName()).getMembers()){
                   ProxyServer.getInstance().getPlayer(member).sendMessage("§9BungeePartys §8- §7The player " + e.getPlayer().getName() + " has disbanded his BungeeParty.");
                  FreezesParties.getParty.remove(member);
               }
               // The party map is keyed by the owner's name; the owner's own getParty entry goes too.
               FreezesParties.getParty.remove(p.getName());
               FreezesParties.party.remove(p.getName());
           }else{
               for (String member : PartyManager.getParty(p.getName()).getMembers()){
                   ProxyServer.getInstance().getPlayer(member).sendMessage("§9BungeePartys §8- §7The player " + p.getName() + " has left the BungeeParty.");
               }
               // The leaver leaves the party while their own getParty entry still exists, before
               // the next line removes it.
               PartyManager.removeFromParty(p.getName(), PartyManager.getParty(p.getName()));
               FreezesParties.getParty.remove(p.getName());
           }
        }
    }
}
