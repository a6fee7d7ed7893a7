/*
 * Fires proxy events straight through the fixture's plug-in manager and checks how the plug-in's
 * listeners move parties on a server switch and tear them down on a disconnect, by verified mock
 * calls and the static maps.
 */
package de.MiteZo.FreezesParties;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;

import java.util.Arrays;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import org.junit.jupiter.api.Test;

class PartyListenersTest extends ProxyFixture {


    @Test
    void membersFollowTheOwnerButNotAMember() {
        ProxiedPlayer alice = player("alice", ALL), bob = player("bob", ALL), carl = player("carl", ALL);
        party(alice, bob, carl);
        ServerInfo games = mock(ServerInfo.class);
        Server server = mock(Server.class);
        when(server.getInfo()).thenReturn(games);
        // Only alice's server is stubbed; bob's switch below never needs one, since he is not the
        // owner.
        when(alice.getServer()).thenReturn(server);

        // The previous server is passed as null; the listener does not read it.
        pluginManager.callEvent(new ServerSwitchEvent(bob, null));
        verify(carl, never()).connect(any(ServerInfo.class));

        pluginManager.callEvent(new ServerSwitchEvent(alice, null));
        // Connect on a mock fires no further switch event here.
        verify(bob).connect(games);
        verify(carl).connect(games);
    }

    @Test
    void memberDisconnectLeavesTheParty() {
        ProxiedPlayer alice = player("alice", ALL), bob = player("bob", ALL), carl = player("carl", ALL), dan = player("dan", ALL);
        party(alice, bob, carl, dan);

        pluginManager.callEvent(new PlayerDisconnectEvent(bob));

        for (ProxiedPlayer p : Arrays.asList(bob, carl, dan)) {
            // Disconnect notices use a different prefix from the command replies, and the leaving
            // player receives one too.
            verify(p).sendMessage("§9BungeePartys §8- §7The player bob has left the BungeeParty.");
        }
        // bob is dropped from the list and from getParty, while the others keep their order.
        assertEquals(Arrays.asList("carl", "dan"), FreezesParties.party.get("alice").getMembers());
        assertFalse(FreezesParties.getParty.containsKey("bob"));
    }

    @Test
    void ownerDisconnectDisbandsTheParty() {
        ProxiedPlayer alice = player("alice", ALL), bob = player("bob", ALL), carl = player("carl", ALL);
        party(alice, bob, carl);

        pluginManager.callEvent(new PlayerDisconnectEvent(alice));

        verify(bob).sendMessage("§9BungeePartys §8- §7The player alice has disbanded his BungeeParty.");
        verify(carl).sendMessage("§9BungeePartys §8- §7The player alice has disbanded his BungeeParty.");
        assertTrue(FreezesParties.party.isEmpty());
        assertTrue(FreezesParties.getParty.isEmpty());
    }
}
