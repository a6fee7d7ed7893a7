/*
 * Drives the /party command through ProxyFixture's plug-in manager with mocked players, checking
 * the exact chat lines sent and the three static maps afterwards. Tests cover creating, inviting,
 * accepting, listing, chatting, kicking, leaving and help, and the error replies of those steps;
 * each test starts from cleared maps and a fresh set of online players.
 */
package de.MiteZo.FreezesParties;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import java.util.Arrays;
import java.util.Collections;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import org.junit.jupiter.api.Test;

class PartyCommandsTest extends ProxyFixture {

    /**
     * Prefix of every plug-in reply; E extends it with the error label, so error texts below are
     * checked with E and normal replies with P.
     */
    static final String P = "§9Freeze'sParties §8- ";
    static final String E = P + "§cError§7: ";

    @Test
    void createsAParty() {
        ProxiedPlayer alice = player("alice", ALL);
        say(alice, "party");
        verify(alice).sendMessage(P + "§7You have successfully created a BungeeParty!");
        // Parties are keyed by the owner's name.
        assertTrue(FreezesParties.party.containsKey("alice"));
    }

    @Test
    void inviteThenAcceptJoins() {
        ProxiedPlayer alice = player("alice", ALL), bob = player("bob", ALL);
        say(alice, "party");
        say(alice, "party invite bob");
        verify(bob).sendMessage(P + "§7The player alice has invited you to his BungeeParty!");
        verify(alice).sendMessage(P + "§7You have invited bob to your BungeeParty.");

        say(bob, "party accept");
        verify(alice).sendMessage(P + "§7bob has joined the BungeeParty.");
        verify(bob).sendMessage(P + "§7bob has joined the BungeeParty.");
        // getParty maps a member's name to the owner's name once the invite is accepted.
        assertEquals("alice", FreezesParties.getParty.get("bob"));
    }

    @Test
    void listShowsOwnerThenMembers() {
        ProxiedPlayer alice = player("alice", ALL), bob = player("bob", ALL), carl = player("carl", ALL);
        party(alice, bob, carl);
        say(bob, "party list");
        // Asked by a member, the list still starts with the owner, as BungeeParty.toString orders
        // it.
        verify(bob).sendMessage(P + "§7PartyMembers: alice, bob, carl");
    }

    @Test
    void chatReachesTheWholeParty() {
        ProxiedPlayer alice = player("alice", ALL), bob = player("bob", ALL), carl = player("carl", ALL);
        party(alice, bob, carl);
        say(bob, "party chat hi");
        for (ProxiedPlayer p : Arrays.asList(alice, bob, carl)) {
            // Every member, the sender included, gets the same line; the expected text ends in a
            // space after the last word.
            verify(p).sendMessage("§9bob§8> §7hi ");
        }
        say(alice, "party chat hi");
        // The owner's name is formatted with a different color code than a member's.
        verify(bob).sendMessage("§calice§8> §7hi ");
    }

    @Test
    void ownerKicksAMember() {
        ProxiedPlayer alice = player("alice", ALL), bob = player("bob", ALL);
        party(alice, bob);
        say(alice, "party kick bob");
        verify(alice).sendMessage(P + "§7The player bob has been kicked from the BungeeParty!");
        verify(bob).sendMessage(P + "§7You have been kicked from alice's BungeeParty!");
        // Kicking the only member leaves an empty party under the owner's name, not a removed one.
        assertEquals(Collections.emptyList(), FreezesParties.party.get("alice").getMembers());
        assertFalse(FreezesParties.getParty.containsKey("bob"));
    }

    @Test
    void memberLeaves() {
        ProxiedPlayer alice = player("alice", ALL), bob = player("bob", ALL), carl = player("carl", ALL);
        party(alice, bob, carl);
        say(bob, "party leave");
        verify(alice).sendMessage(P + "§7bob has left this BungeeParty.");
        verify(carl).sendMessage(P + "§7bob has left this BungeeParty.");
        verify(bob).sendMessage(P + "§7You have left the BungeeParty from alice.");
        // The remaining members keep their order.
        assertEquals(Collections.singletonList("carl"), FreezesParties.party.get("alice").getMembers());
        assertFalse(FreezesParties.getParty.containsKey("bob"));
    }

    @Test
    void ownerLeaveDisbandsAndOwnerCanCreateAgain() {
        ProxiedPlayer alice = player("alice", ALL), bob = player("bob", ALL);
        party(alice, bob);
        say(alice, "party leave");
        verify(bob).sendMessage(P + "§7alice has disbanded his BungeeParty.");
        assertTrue(FreezesParties.party.isEmpty());
        // Disbanding clears the owner's and members' entries, which is why alice can create a
        // party again below.
        assertTrue(FreezesParties.getParty.isEmpty());

        say(alice, "party");
        verify(alice, times(2)).sendMessage(P + "§7You have successfully created a BungeeParty!");
    }

    @Test
    void helpListsTheCommands() {
        // Only the base use permission, not the wildcard, is enough for help.
        ProxiedPlayer alice = player("alice", "FreezesParties.Use");
        say(alice, "party help");
        verify(alice).sendMessage("§9/Party Invite <Name> §8- §7Invites a player to a Party.");
        // Nine lines in all, the one above among them.
        verify(alice, times(9)).sendMessage(anyString());
    }

    @Test
    void inviteErrors() {
        ProxiedPlayer alice = player("alice", ALL), carl = player("carl", ALL);
        // bob holds several single permissions but not ALL, and dan holds only the block
        // permission, which makes bob's invite fail.
        ProxiedPlayer bob = player("bob", "FreezesParties.Use", "FreezesParties.Party", "FreezesParties.Invite");
        ProxiedPlayer dan = player("dan", "FreezesParties.Invite.Block");
        say(alice, "party");
        say(carl, "party");
        say(bob, "party");

        say(alice, "party invite nobody");
        verify(alice).sendMessage(E + "This player is currently offline!");
        say(alice, "party invite carl");
        verify(alice).sendMessage(P + "§7The player carl is already in a BungeeParty!");
        say(bob, "party invite dan");
        verify(bob).sendMessage(E + "You are not allowed to invite this player!");
        // None of the three failed invites leaves a pending entry.
        assertTrue(FreezesParties.inviteParty.isEmpty());
    }

    @Test
    void acceptErrors() {
        ProxiedPlayer alice = player("alice", ALL), frank = player("frank", ALL);
        // Owner plus four members: this size already counts as full, so frank's accept is refused.
        party(alice, player("b", ALL), player("c", ALL), player("d", ALL), player("e", ALL));
        say(alice, "party invite frank");
        say(frank, "party accept");
        verify(frank).sendMessage(E + "This BungeeParty is already full!");

        say(alice, "party leave");
        say(frank, "party accept");
        // The invite outlives its party; accepting it after the owner left gives this error and
        // joins nothing.
        verify(frank).sendMessage(E + "This BungeeParty doesen't exist anymore!");
        assertFalse(FreezesParties.getParty.containsKey("frank"));
    }

    @Test
    void kickErrors() {
        ProxiedPlayer alice = player("alice", ALL), bob = player("bob", ALL);
        party(alice, bob);
        say(bob, "party kick alice");
        verify(bob).sendMessage(E + "You are not the PartyOwner!");
        say(alice, "party kick carl");
        verify(alice).sendMessage(P + "§7The player carl is not in your BungeeParty.");
        // Neither failed kick changes the member list.
        assertEquals(Collections.singletonList("bob"), FreezesParties.party.get("alice").getMembers());
    }

    @Test
    void commandGuards() {
        // guest has no permissions at all.
        ProxiedPlayer guest = player("guest"), alice = player("alice", ALL);
        say(guest, "party");
        verify(guest).sendMessage(E + "You are not allowed to use this command!");
        assertTrue(FreezesParties.party.isEmpty());
        // An unknown subcommand gets the hint to use help.
        say(alice, "party dance");
        verify(alice).sendMessage(E + "There is no command called like this! Do /Party Help for a list of commands.");
    }
}
