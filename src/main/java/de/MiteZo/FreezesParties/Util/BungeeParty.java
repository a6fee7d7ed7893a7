/*
 * Holds one party: the owner's player object plus member names, which sendMessage and toString
 * walk with the owner first.
 */
package de.MiteZo.FreezesParties.Util;

import java.util.List;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class BungeeParty {

    private final ProxiedPlayer owner;
    // The owner is stored apart and is never in this list.
    private final List<String> members;

    public BungeeParty(ProxiedPlayer owner, List<String> members) {
        this.owner = owner;
        // Keeps the caller's list itself, so PartyManager.addToParty and removeFromParty change
        // this party through getMembers.
        this.members = members;
    }

    public ProxiedPlayer getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return members;
    }

    public void sendMessage(String message) {
        owner.sendMessage(message);
        for (String member : members) {
            ProxyServer.getInstance().getPlayer(member).sendMessage(message);
        }
    }

    @Override
    public String toString() {
        // Owner first, then members in list order: owner alice with bob and carl gives "alice,
        // bob, carl".
        StringBuilder names = new StringBuilder(owner.getName());
        for (String member : members) {
            names.append(", ").append(member);
        }
        return names.toString();
    }
}
