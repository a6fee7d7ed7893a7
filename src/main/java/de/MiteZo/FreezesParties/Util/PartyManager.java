package de.MiteZo.FreezesParties.Util;

import de.MiteZo.FreezesParties.FreezesParties;

public class PartyManager {

    /**
     * The party of a player, found through the owner's name in getParty; still found after
     * removeFromParty, as long as the player's getParty entry stays.
     */
    public static BungeeParty getParty(String player) {
        return FreezesParties.party.get(FreezesParties.getParty.get(player));
    }

    public static void addToParty(String player, BungeeParty party) {
        party.getMembers().add(player);
        FreezesParties.getParty.put(player, party.getOwner().getName());
    }

    // Leaves the getParty entry to the caller, who drops it last.
    public static void removeFromParty(String player, BungeeParty party) {
        party.getMembers().remove(player);
    }

    public static void inviteToParty(String player, BungeeParty party) {
        FreezesParties.inviteParty.put(player, party.getOwner().getName());
    }
}
